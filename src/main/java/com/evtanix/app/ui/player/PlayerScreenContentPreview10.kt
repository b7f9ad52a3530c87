package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview10 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke() {
    }
}
