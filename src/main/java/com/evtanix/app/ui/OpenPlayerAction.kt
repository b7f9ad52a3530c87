/*
 * Wraps opening the full-screen player as a no-argument callback, capturing the scope, visibility
 * flag, vertical offset animation, screen height in pixels and easing so they can be passed to
 * openPlayer later.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class OpenPlayerAction(
    private val mainScope: CoroutineScope,
    private val showFullScreenPlayerState: MutableState<Boolean>,
    private val playerOffsetY: Animatable<Float, AnimationVector1D>,
    private val screenHeightPx: Float,
    private val sinkEasing: CubicBezierEasing
) : () -> Unit {
    override fun invoke() {
        // The captured values are fixed at construction, so a changed screen height needs a new
        // instance.
        openPlayer(
            mainScope,
            showFullScreenPlayerState,
            playerOffsetY,
            screenHeightPx,
            sinkEasing
        )
    }
}
