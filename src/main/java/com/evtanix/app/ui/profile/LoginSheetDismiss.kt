/*
 * Suspends until the login sheet finishes hiding, then clears its flag, and only after that passes
 * the url and title to onOpenUrl.
 */
package com.evtanix.app.ui.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

internal suspend fun dismissLoginSheetAndOpenUrl(
    loginSheetState: SheetState,
    onOpenUrl: (String, String) -> Unit,
    url: String,
    title: String,
    showLoginSheet: MutableState<Boolean>,
) {
    loginSheetState.hide()
    showLoginSheet.value = false
    onOpenUrl(url, title)
}
