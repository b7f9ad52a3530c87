/*
 * Asks the view model to render one page at a fixed bitmap size and passes its nullable result
 * through.
 */
package com.evtanix.app.ui.pdf

import android.graphics.Bitmap

class PageRenderTask(
    private val viewModel: PdfViewModel,
    private val pageIndex: Int
) {
    suspend fun render(): Bitmap? {
        val width = 1080
        // 1080 * 1.414 = 1527.12, which truncates to 1527.
        val height = (width * 1.414).toInt()
        return viewModel.renderPage(pageIndex, width, height)
    }
}
