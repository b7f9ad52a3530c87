/*
 * Closes the player, then navigates to the show route with the current show serialized to JSON by
 * Gson; when no show is set, it only closes the player.
 */
package com.evtanix.app.ui

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.evtanix.app.ui.player.PlayerViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

internal suspend fun closePlayerAndOpenShow(
    mainScope: CoroutineScope,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    playerViewModel: PlayerViewModel,
    showFullScreenPlayer: MutableState<Boolean>,
    navController: NavHostController
) {
    closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
    // This read happens after closePlayer returns, because that call suspends and runs first.
    val show = playerViewModel.playerState.value.currentShow
    if (show != null) {
        val showJson = Gson().toJson(show)
        // Encoding keeps JSON slashes from splitting the route.
        navController.navigate("show/${Uri.encode(showJson)}")
    }
}
