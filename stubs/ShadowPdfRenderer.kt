// Stand-in of the host's PDF renderer (not pdfium): Robolectric shadows of android.graphics.pdf.PdfRenderer
// and its Page, registered in src/test/resources/robolectric.properties. They count the PDF's pages and draw
// nothing, so the viewer runs from the download to its pages, save and share.
package com.evtanix.stub

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import java.io.FileInputStream
import java.io.IOException

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var realRenderer: PdfRenderer
    private var input: ParcelFileDescriptor? = null
    private var pageCount = 0

    /** Reads the file through the descriptor, which stays open (the renderer owns it until close). */
    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        // Page objects only: "/Type /Pages" is the page tree.
        pageCount = Regex("/Type\\s*/Page(?![A-Za-z])").findAll(text).count()
        this.input = input
    }

    @Implementation
    protected fun getPageCount(): Int = pageCount

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page = Shadow.newInstance(
        PdfRenderer.Page::class.java,
        arrayOf(PdfRenderer::class.java, Int::class.javaPrimitiveType),
        arrayOf(realRenderer, index),
    )

    @Implementation
    protected fun close() {
        input?.close()
        input = null
    }
}

/** A page draws nothing: the bitmap stays as the caller prepared it. */
@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {}

    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

    @Implementation
    protected fun close() {}
}
