package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview5 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
