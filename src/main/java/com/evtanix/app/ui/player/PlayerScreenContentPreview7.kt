package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview7 : (Float) -> Unit {
    /**
     * Ignores the value and does nothing.
     */
    override fun invoke(it: Float) {
    }
}
