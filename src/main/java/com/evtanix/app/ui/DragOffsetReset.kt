/*
 * Sets a shared drag offset back to zero each time it is invoked, ignoring the point it receives.
 */
package com.evtanix.app.ui

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

private class DragOffsetReset(
    private val dragOffset: Ref.FloatRef
) : Function1<Offset, Unit> {
    override fun invoke(point: Offset) {
        dragOffset.element = 0f
    }
}
