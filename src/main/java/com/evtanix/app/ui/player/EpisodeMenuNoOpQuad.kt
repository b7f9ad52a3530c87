package com.evtanix.app.ui.player

/**
 * Does nothing with its four strings; one shared, stateless instance.
 */
internal object EpisodeMenuNoOpQuad : (String, String, String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
        p3: String,
        p4: String,
    ) = Unit
}
