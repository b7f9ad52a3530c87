package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview2 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
