/*
 * Decides what happens when a drag on the full-screen player ends. It reads the offset accumulated
 * in a shared FloatRef and, in mainScope, either closes the player or animates it back to offset
 * zero.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.evtanix.app.ui.player.PlayerViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PlayerDragRelease(
    private val mainScope: CoroutineScope,
    private val dragOffset: Ref.FloatRef,
    private val dismissThresholdPx: Float,
    private val playerOffsetY: Animatable<Float, AnimationVector1D>,
    private val screenHeightPx: Float,
    private val playerViewModel: PlayerViewModel,
    private val showFullScreenPlayer: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A launch is needed because both closePlayer and animateTo suspend, while invoke does
        // not.
        mainScope.launch {
            // Dragged far enough: dismiss the player, otherwise snap it back
            if (dragOffset.element > dismissThresholdPx) {
                // The check is strict, so with a threshold of 300 an offset of 320 closes the
                // player but exactly 300 snaps it back.
                closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
            } else {
                playerOffsetY.animateTo(0f)
            }
        }
    }
}
