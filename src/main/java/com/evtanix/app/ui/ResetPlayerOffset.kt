/*
 * A no-argument callback that animates the player offset back to 0 with the default animation; it
 * is launched in the scope because animateTo suspends.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetPlayerOffset(
    private val mainScope: CoroutineScope,
    private val playerOffsetY: Animatable<Float, AnimationVector1D>,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        mainScope.launch { playerOffsetY.animateTo(0f) }
    }
}
