/*
 * Flips the large-font flag in Compose state, then writes the new value to
 * SettingsManager.largeFont.
 */
package com.evtanix.app.ui.player

import androidx.compose.runtime.MutableState

import com.evtanix.app.data.SettingsManager

internal class ToggleLargeFontAction(private val useLargeFont: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        useLargeFont.value = !useLargeFont.value
        SettingsManager.largeFont = useLargeFont.value
    }
}
