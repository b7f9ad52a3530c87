/*
 * Opens the show menu by setting the shared visibility flag that the close and dismiss callbacks
 * clear.
 */
package com.evtanix.app.ui.show

import androidx.compose.runtime.MutableState

internal class ShowMenuOpen(
    private val showMenuState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = true
    }
}
