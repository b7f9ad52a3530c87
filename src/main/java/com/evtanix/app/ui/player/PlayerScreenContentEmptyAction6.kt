package com.evtanix.app.ui.player

/**
 * No-argument callback that does nothing when invoked.
 */
private class PlayerScreenContentEmptyAction6 : () -> Unit {
    override fun invoke() {}
}
