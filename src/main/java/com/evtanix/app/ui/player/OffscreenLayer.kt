package com.evtanix.app.ui.player

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

// Renders the layer's content into an offscreen buffer
internal val OffscreenLayer: GraphicsLayerScope.() -> Unit =
  { compositingStrategy = CompositingStrategy.Offscreen }
