package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview8 : (Long?) -> Unit {
    /**
     * Ignores the duration, null included, and does nothing.
     */
    override fun invoke(it: Long?) {
    }
}
