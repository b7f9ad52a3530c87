package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview6 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
