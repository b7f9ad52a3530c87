/*
 * Opens the delete dialog by setting its shared visibility flag to true.
 */
package com.evtanix.app.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowDeleteDialogAction(
    private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = true
    }
}
