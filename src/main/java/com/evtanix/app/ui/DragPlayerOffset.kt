/*
 * A drag callback, usable wherever a (PointerInputChange, Float) -> Unit is expected, that moves
 * the player by each vertical delta and adds the delta to a shared running total.
 */
package com.evtanix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragPlayerOffset(
    private val playerOffsetY: Animatable<Float, AnimationVector1D>,
    private val dragOffset: Ref.FloatRef,
    private val mainScope: CoroutineScope,
) : Function2<PointerInputChange, Float, kotlin.Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Only follow downward drags, or upward drags while the player is already offset
        if (dragAmount > 0 || playerOffsetY.value > 0) {
            dragOffset.element += dragAmount
            // snapTo suspends, so it is launched in the scope.
            mainScope.launch { playerOffsetY.snapTo(playerOffsetY.value + dragAmount) }
            change.consume()
        }
    }
}
