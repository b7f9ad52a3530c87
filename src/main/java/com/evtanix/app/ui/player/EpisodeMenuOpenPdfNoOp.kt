package com.evtanix.app.ui.player

/**
 * Does nothing with its four strings; one shared, stateless instance.
 */
internal object EpisodeMenuOpenPdfNoOp : (String, String, String, String) -> Unit {
    override fun invoke(
        pdfUrl: String,
        episodeId: String,
        episodeName: String,
        label: String,
    ) = Unit
}
