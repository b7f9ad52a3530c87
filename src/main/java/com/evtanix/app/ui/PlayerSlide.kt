package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the full player. Snapping to the bottom first makes every open start from off-screen,
 * even if a close was still animating. A new animation on the same Animatable cancels the running
 * one.
 */
internal fun openPlayer(
    mainScope: CoroutineScope,
    showFullScreenPlayer: MutableState<Boolean>,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    sinkEasing: CubicBezierEasing
) {
    showFullScreenPlayer.value = true
    mainScope.launch {
        playerOffsetY.snapTo(screenHeightPx)
        playerOffsetY.animateTo(0f, tween(500, easing = sinkEasing))
    }
}

/**
 * Slides the full player down in mainScope and returns at once, so callers navigate without
 * waiting. The flag and playlist are cleared only after the spring settles. If openPlayer starts a
 * new animation meanwhile, this animateTo is cancelled with an exception, so the player is not
 * hidden under a reopened view.
 */
internal fun closePlayer(
    mainScope: CoroutineScope,
    playerOffsetY: Animatable<Float, AnimationVector1D>,
    screenHeightPx: Float,
    playerViewModel: PlayerViewModel,
    showFullScreenPlayer: MutableState<Boolean>
) {
    mainScope.launch {
        playerOffsetY.animateTo(screenHeightPx, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow))
        showFullScreenPlayer.value = false
        playerViewModel.hidePlaylist()
    }
}
