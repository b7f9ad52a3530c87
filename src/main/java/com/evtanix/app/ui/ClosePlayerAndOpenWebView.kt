/*
 * Closes the player and then navigates to the webview route, passing the URL and the title as path
 * segments.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun closePlayerAndOpenWebView(
    navController: NavHostController,
    url: String,
    title: String,
    mainScope: CoroutineScope,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    playerViewModel: PlayerViewModel,
    showFullScreenPlayer: MutableState<Boolean>
) {
    closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
    // Both values are percent-encoded, so the slashes in a URL and the spaces in a title don't
    // break the route pattern.
    navController.navigate("webview/${Uri.encode(url)}/${Uri.encode(title)}")
}
