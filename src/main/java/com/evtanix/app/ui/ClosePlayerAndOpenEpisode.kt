/*
 * Closes the player through closePlayer, then navigates to the episode route only if the player
 * state holds both a current episode and a current show, passing each as Gson JSON in its own path
 * segment.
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

internal suspend fun closePlayerAndOpenEpisode(
    mainScope: CoroutineScope,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    playerViewModel: PlayerViewModel,
    showFullScreenPlayer: MutableState<Boolean>,
    navController: NavHostController
) {
    closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
    // State is read only after the suspending closePlayer call returns.
    val playerState = playerViewModel.playerState.value
    val episode = playerState.currentEpisode
    val show = playerState.currentShow
    // If either value is null, the player stays closed and no navigation happens.
    if (episode != null && show != null) {
        val episodeJson = Gson().toJson(episode)
        val showJson = Gson().toJson(show)
        // Uri.encode percent-encodes the slashes and braces in the JSON, so each object stays a
        // single route segment.
        navController.navigate(
            "episode/${Uri.encode(episodeJson)}/${Uri.encode(showJson)}"
        )
    }
}
