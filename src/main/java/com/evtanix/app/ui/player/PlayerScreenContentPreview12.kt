package com.evtanix.app.ui.player

internal object PlayerScreenContentPreview12 : () -> Unit {
    override fun invoke() {
    }
}
