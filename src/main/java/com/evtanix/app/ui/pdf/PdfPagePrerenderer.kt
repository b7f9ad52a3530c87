/*
 * Fills a shared snapshot map with bitmaps for the pager's current page and its direct neighbours.
 * Each missing page is rendered off the main thread and stored by page index. Pages already in the
 * map are skipped.
 */
package com.evtanix.app.ui.pdf

import android.graphics.Bitmap

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PDF 页面预渲染器，负责将 ViewModel 的渲染任务与 PagerState 连接起来
 */
class PdfPagePrerenderer(
    private val pagerState: PagerState,
    private val pageCount: Int,
    private val renderedPages: SnapshotStateMap<Int, Bitmap>,
    private val viewModel: PdfViewModel
) {
    // 预渲染当前页及其前后相邻页面，已渲染的页面跳过
    suspend fun prerender() {
        val currentPage = pagerState.currentPage
        val startPage = (currentPage - 1).coerceAtLeast(0)
        // On page 0 of 5 the window is 0..1, and on page 4 it is 3..4. With zero pages, endPage is
        // -1, so nothing renders.
        val endPage = (currentPage + 1).coerceAtMost(pageCount - 1)
        
        for (pageIndex in startPage..endPage) {
            if (renderedPages[pageIndex] == null) {
                val bitmap = withContext(Dispatchers.IO) {
                    PageRenderTask(viewModel, pageIndex).render()
                }
                // A null bitmap is not stored, so that page is tried again on the next prerender
                // call.
                bitmap?.let { renderedPages[pageIndex] = it }
            }
        }
    }
}
