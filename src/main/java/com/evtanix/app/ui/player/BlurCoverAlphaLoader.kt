/*
 * Loads the cover at a small size with Coil, picks a representative color with Palette and maps
 * that color's luminance through luminanceToAlpha. Every failure path returns the same default
 * alpha, but cancellation is rethrown.
 */
package com.evtanix.app.ui.player

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import androidx.core.graphics.ColorUtils.calculateLuminance
import androidx.palette.graphics.Palette

import coil.ImageLoader
import coil.request.ImageRequest

import kotlinx.coroutines.CancellationException

internal class BlurCoverAlphaLoader(private val context: Context, private val blurCoverUrl: String) {
    suspend operator fun invoke(): Float {
        try {
            val loader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(blurCoverUrl)
                .size(100)
                // Palette cannot read the pixels of a hardware bitmap.
                .allowHardware(false)
                .build()
            val result = loader.execute(request)
            val drawable = result.drawable
            // Only a BitmapDrawable gives pixels here; any other drawable type leaves bitmap null
            // and falls through to the default.
            val bitmap = (drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null) {
                val palette = Palette.from(bitmap).generate()
                // Swatches are tried in the order dominant, vibrant, light vibrant, muted; the
                // first present one wins, and if all are absent the default applies.
                val dominantColor = palette.dominantSwatch?.rgb
                    ?: palette.vibrantSwatch?.rgb
                    ?: palette.lightVibrantSwatch?.rgb
                    ?: palette.mutedSwatch?.rgb
                if (dominantColor != null) {
                    val luminance = calculateLuminance(dominantColor)
                    return luminanceToAlpha(luminance)
                }
            }
        } catch (e: CancellationException) {
            // The caller's scope was cancelled: that is passed on, not turned into a default.
            throw e
        } catch (e: Exception) {
            // Fall back to the default alpha below
        }
        return 0.55f
    }
}
