/*
 * Sets the menu visibility flag to false, which has the same effect as ShowMenuClose.
 */
package com.evtanix.app.ui.show

import androidx.compose.runtime.MutableState

internal class ShowMenuDismiss(
    private val showMenuState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() { showMenuState.value = false }
}
