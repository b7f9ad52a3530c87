/*
 * Closes the delete dialog by setting its shared visibility flag to false.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class HideDeleteDialogAction(
    private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
