/*
 * Sentence click callback that ignores its sentence, used for previews.
 */
package com.evtanix.app.ui.player

import com.evtanix.app.data.model.Sentence

internal object PreviewSentenceClickAction : (Sentence) -> Unit {
    override fun invoke(sentence: Sentence) {
    }
}
