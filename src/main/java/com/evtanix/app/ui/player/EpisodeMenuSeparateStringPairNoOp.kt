package com.evtanix.app.ui.player

/**
 * Behaves like EpisodeMenuStringPairNoOp, but it is a separate object, so the two are not equal.
 */
private object EpisodeMenuSeparateStringPairNoOp : (String, String) -> Unit {
    override fun invoke(
        first: String,
        second: String,
    ) = Unit
}
