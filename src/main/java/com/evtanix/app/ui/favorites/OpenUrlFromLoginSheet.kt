/*
 * Hides the login sheet, clears its flag, then opens the URL, all in one coroutine for each (url,
 * title) call.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenUrlFromLoginSheet(
    private val scope: CoroutineScope,
    private val loginSheetState: SheetState,
    private val onOpenUrl: (String, String) -> Unit,
    private val showLoginSheet: MutableState<Boolean>,
) : Function2<String, String, Unit> {
    override fun invoke(url: String, title: String) {
        scope.launch {
            // hide() suspends until the sheet is hidden, so the next steps wait for it.
            loginSheetState.hide()
            showLoginSheet.value = false
            onOpenUrl(url, title)
        }
    }
}
