/*
 * Wraps closePlayer as a suspend lambda over a CoroutineScope. The scope argument is ignored:
 * closePlayer always receives the stored mainScope, the offset animation, the screen height, the
 * view model and the visibility flag.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

private class PlayerCloseAction(
    private val mainScope: CoroutineScope,
    private val playerOffsetY: Animatable<Float, AnimationVector1D>,
    private val screenHeightPx: Float,
    private val playerViewModel: PlayerViewModel,
    private val showFullScreenPlayer: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        closePlayer(mainScope, playerOffsetY, screenHeightPx, playerViewModel, showFullScreenPlayer)
    }
}
