package com.evtanix.app.ui.player

/**
 * Callback that takes four strings and ignores all of them.
 */
internal class PlayerScreenOpenPdfNoOp : (String, String, String, String) -> Unit {
    override fun invoke(pdfUrl: String, episodeId: String, episodeName: String, label: String) {}
}
