/*
 * Menu action that hides the menu by setting showMenu to false, then runs the supplied show
 * navigation callback.
 */
package com.evtanix.app.ui.player

import androidx.compose.runtime.MutableState

internal class CloseMenuAndNavigateToShow(
    private val onNavigateToShow: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false

        onNavigateToShow()
    }
}
