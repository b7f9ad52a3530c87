package com.evtanix.app.ui.player

/**
 * Two-string callback that ignores its arguments; a single stateless instance.
 */
internal object PlayerScreenNoOpPair : (String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
    ) = Unit
}
