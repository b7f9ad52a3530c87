package com.evtanix.app.ui.player

/**
 * Behaves like EpisodeMenuNoOpPairSix, but it is a separate object, so the two are not equal.
 */
private object EpisodeMenuNoOpPairEight : (String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
    ) = Unit
}
