/*
 * Closes the login sheet, then opens the stored URL with its title. hide() suspends, so the flag
 * reset and onOpenUrl run only after it returns.
 */
package com.evtanix.app.ui.player

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

internal class LoginSheetDismissAction(
    private val loginSheetState: SheetState,
    private val onOpenUrl: (String, String) -> Unit,
    private val url: String,
    private val title: String,
    private var showLoginSheet: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        loginSheetState.hide()
        showLoginSheet.value = false
        onOpenUrl(url, title)
    }
}
