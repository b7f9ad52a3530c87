/*
 * Waits for the login sheet's hide animation, then clears its visibility flag and opens the
 * webview route with the URL and title percent-encoded.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal suspend fun hideLoginSheetAndOpenWebView(
    miniPlayerLoginSheetState: SheetState,
    navController: NavHostController,
    url: String,
    title: String,
    showMiniPlayerLogin: MutableState<Boolean>
) {
    miniPlayerLoginSheetState.hide()
    showMiniPlayerLogin.value = false
    navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}")
}
