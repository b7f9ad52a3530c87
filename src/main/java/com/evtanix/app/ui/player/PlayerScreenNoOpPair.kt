package com.evtanix.app.ui.player

/**
 * Two-string callback that ignores its arguments; a single stateless instance.
 */
private object PlayerScreenNoOpPair : (String, String) -> Unit {
    override fun invoke(
        p1: String,
        p2: String,
    ) = Unit
}
