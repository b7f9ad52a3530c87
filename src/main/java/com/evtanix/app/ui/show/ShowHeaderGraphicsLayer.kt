/*
 * A graphics layer block that sets the Offscreen strategy, so the content is drawn into an
 * offscreen buffer before being composited.
 */
package com.evtanix.app.ui.show

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

internal object ShowHeaderGraphicsLayer : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.compositingStrategy = CompositingStrategy.Offscreen
    }
}
