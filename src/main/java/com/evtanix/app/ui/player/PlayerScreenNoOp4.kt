package com.evtanix.app.ui.player

/**
 * Callback that takes four strings and ignores all of them.
 */
internal class PlayerScreenNoOp4 : (String, String, String, String) -> Unit {
    override fun invoke(p1: String, p2: String, p3: String, p4: String) {}
}
