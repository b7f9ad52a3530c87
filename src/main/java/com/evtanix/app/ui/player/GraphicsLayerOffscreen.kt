/*
 * Graphics-layer block that sets offscreen compositing, so blend modes such as DstIn act only on
 * the layer's own pixels.
 */
package com.evtanix.app.ui.player

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

internal object GraphicsLayerOffscreen : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.compositingStrategy = CompositingStrategy.Offscreen
    }
}
