/*
 * Confirms account deletion: the dialog flag is cleared at once, then a coroutine in the given
 * scope deletes the account and clears local state only when deletion succeeds.
 */
package com.evtanix.app.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteConfirmAction(
    private val scope: CoroutineScope,
    private val showDeleteDialog: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
        scope.launch {
            val result = UserManager.deleteAccount()
            // On failure, local state stays as it was.
            if (result.isSuccess) {
                UserManager.clearLocalState(context)
            }
        }
    }
}
