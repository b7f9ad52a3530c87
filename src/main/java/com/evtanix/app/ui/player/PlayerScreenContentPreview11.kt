package com.evtanix.app.ui.player

import com.evtanix.app.data.model.Sentence

internal object PlayerScreenContentPreview11 : (Sentence) -> Unit {
    /**
     * Ignores the sentence and does nothing.
     */
    override fun invoke(it: Sentence) {
    }
}
