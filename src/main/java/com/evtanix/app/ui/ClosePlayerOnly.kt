/*
 * Closes the player by passing the same arguments to closePlayer and nothing else, giving a close
 * action without navigation next to the close-and-open helpers.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun closePlayerOnly(
    mainScope: CoroutineScope,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    playerViewModel: PlayerViewModel,
    showFullScreenPlayer: MutableState<Boolean>
) {
    closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
}
