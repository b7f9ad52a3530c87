/*
 * Opens the login sheet by setting its shared visibility flag to true.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowLoginSheetAction(
    private val showLoginSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginSheet.value = true
    }
}
