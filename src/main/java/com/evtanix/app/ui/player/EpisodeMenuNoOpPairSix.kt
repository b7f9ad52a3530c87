package com.evtanix.app.ui.player

/**
 * Does nothing with its two strings; one shared, stateless instance.
 */
private object EpisodeMenuNoOpPairSix : (String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
    ) = Unit
}
