/*
 * Draws the content, then multiplies it by a horizontal alpha gradient so that the outer 8% of the
 * width on each side fades to transparent.
 */
package com.evtanix.app.ui.player

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal object FadeEdgesDrawWithContent : (ContentDrawScope) -> Unit {
    override fun invoke(contentDrawScope: ContentDrawScope) {
        // The content must be drawn first, because the DstIn rectangle below keeps only pixels
        // already drawn, scaled by the gradient's alpha (fully kept between 0.08 and 0.92 of the
        // width).
        contentDrawScope.drawContent()
        // Masks the drawn content so its left and right edges fade out.
        contentDrawScope.drawRect(
            brush =
                Brush.horizontalGradient(
                    colorStops =
                        *arrayOf(
                            0f to Color.Transparent,
                            0.08f to Color.Black,
                            0.92f to Color.Black,
                            1f to Color.Transparent,
                        ),
                ),
            blendMode = BlendMode.DstIn,
        )
    }
}
