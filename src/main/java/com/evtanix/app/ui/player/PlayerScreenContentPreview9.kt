package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview9 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
