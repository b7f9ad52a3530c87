/*
 * Draws a rounded, clickable row that pairs an icon, or a spinner while loading, with a text label
 * for playback controls. playButtonText picks the label from the playing and active flags.
 * PlayButton then shows that label and also chooses its icon by comparing it with fixed strings,
 * so the label text decides both. Colors come from the style and from whether the button is active
 * or loading.
 */
package com.evtanix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Label of a show's or episode's play button: "暂停" while it plays, "继续播放" while it is the
 * player's current item but paused, else "播放". isPlaying is checked first.
 */
fun playButtonText(isPlaying: Boolean, isActive: Boolean): String =
    if (isPlaying) "暂停" else if (isActive) "继续播放" else "播放"

@Composable
fun PlayButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: PlayButtonStyle = PlayButtonStyle.STANDARD,
    isActive: Boolean = false,
    isLoading: Boolean = false,
    iconSize: Dp = 20.dp,
    height: Dp = 40.dp
) {
    // Only the exact strings "暂停" and "重新播放" change the icon, so the "继续播放" and "播放" labels from
    // playButtonText both get the play arrow.
    val isPause = text == "暂停"
    val isReplay = text == "重新播放" // Handle Replay label

    // Map logic:
    // Play -> PlayArrow
    // Pause -> Pause
    // Replay -> Refresh

    val iconVector = when {
        isPause -> androidx.compose.material.icons.Icons.Filled.Pause
        isReplay -> androidx.compose.material.icons.Icons.Default.Refresh
        else -> androidx.compose.material.icons.Icons.Default.PlayArrow
    }

    // OVERLAY uses fixed white whatever the theme, while STANDARD follows the Material color
    // scheme. Active or loading raises emphasis: overlay alpha goes from 0.15 to 0.25, and
    // standard switches from onSurface at 0.08 to primary at 0.15.
    val (bgColor, contentColor) = if (style == PlayButtonStyle.OVERLAY) {
        if (isActive || isLoading) {
            androidx.compose.ui.graphics.Color.White.copy(alpha = 0.25f) to androidx.compose.ui.graphics.Color.White
        } else {
            androidx.compose.ui.graphics.Color.White.copy(alpha = 0.15f) to androidx.compose.ui.graphics.Color.White
        }
    } else {
        if (isActive || isLoading) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) to MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f) to MaterialTheme.colorScheme.onSurface
        }
    }

    // The caller's modifier comes first, so its padding or size sits outside the rounded fill. The
    // clip comes before background and clickable, so both the fill and the click ripple keep the 8
    // dp corners.
    Row(
        modifier = modifier
            .height(height)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
            .background(bgColor)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spinner takes three quarters of iconSize, which is 15 dp at the default 20 dp. The
        // row stays clickable while loading.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(iconSize * 0.75f),
                color = contentColor,
                strokeWidth = 2.dp
            )
        } else {
            // The icon's content description is the label itself.
            Icon(
                imageVector = iconVector,
                contentDescription = text,
                modifier = Modifier.size(iconSize),
                tint = contentColor
            )
        }
        // A fixed 6 dp gap separates the icon or spinner from the label.
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = text,
            color = contentColor,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
