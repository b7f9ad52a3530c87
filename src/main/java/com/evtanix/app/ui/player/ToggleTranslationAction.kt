/*
 * Flips the Chinese translation flag in Compose state, then writes the flipped value to
 * SettingsManager.showTranslation so both hold it.
 */
package com.evtanix.app.ui.player

import androidx.compose.runtime.MutableState

import com.evtanix.app.data.SettingsManager

internal class ToggleTranslationAction(private val showChineseTranslation: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showChineseTranslation.value = !showChineseTranslation.value
        SettingsManager.showTranslation = showChineseTranslation.value
    }
}
