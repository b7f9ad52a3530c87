package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview3 : (Float) -> Unit {
    /**
     * Ignores the value and does nothing.
     */
    override fun invoke(it: Float) {
    }
}
