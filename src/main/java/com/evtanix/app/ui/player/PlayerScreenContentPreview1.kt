package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview1 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
