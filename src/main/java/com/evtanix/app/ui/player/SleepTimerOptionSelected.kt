/*
 * Reports the chosen sleep timer option's duration, which may be null, and then hides the sleep
 * menu by setting its shared state to false.
 */
package com.evtanix.app.ui.player

import androidx.compose.runtime.MutableState

internal class SleepTimerOptionSelected(
    private val onSleepTimerSelect: (Long?) -> Unit,
    private val option: SleepTimerOption,
    private val showSleepMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSleepTimerSelect(option.durationSeconds)
        showSleepMenu.value = false
    }
}
