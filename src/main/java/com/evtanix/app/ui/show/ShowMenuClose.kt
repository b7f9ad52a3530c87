/*
 * Closes the show menu by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.show

import androidx.compose.runtime.MutableState

internal class ShowMenuClose(
    private val showMenuState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = false
    }
}
