package com.evtanix.app.ui.player

/**
 * No-argument callback that does nothing when invoked.
 */
internal class PlayerScreenContentEmptyAction2 : () -> Unit {
    override fun invoke() {}
}
