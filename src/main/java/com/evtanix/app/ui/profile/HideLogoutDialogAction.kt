/*
 * Closes the logout dialog by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class HideLogoutDialogAction(
    private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
    }
}
