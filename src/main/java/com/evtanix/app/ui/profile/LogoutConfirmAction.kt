/*
 * Confirms logout: the dialog flag is cleared at once, then a coroutine in the given scope logs
 * out and clears local state without checking any logout result, unlike the delete path.
 */
package com.evtanix.app.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evtanix.app.data.auth.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LogoutConfirmAction(
    private val scope: CoroutineScope,
    private val showLogoutDialog: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
        scope.launch {
            UserManager.logout()
            UserManager.clearLocalState(context)
        }
    }
}
