package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview4 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
