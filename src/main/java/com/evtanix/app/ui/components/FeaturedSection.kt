/*
 * Renders a horizontally scrolling row of featured show cards under a titled header.
 * FeaturedSection receives a HomeSection plus playback state owned by its caller, and for each
 * show compares its id with activeShowId to derive that card's playing, active and loading flags
 * before passing them to FeaturedCard. Taps are forwarded up as callbacks carrying the tapped
 * show. Each card stacks a blurred, darkened copy of the cover behind a sharp cover, the
 * description and a PlayButton.
 */
package com.evtanix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.PodcastShow

/**
 * Stateless: it only reads the flags passed in, so the row recomposes with new flags whenever the
 * caller's playback state changes.
 */
@Composable
fun FeaturedSection(
    section: HomeSection,
    onShowClick: (PodcastShow) -> Unit,
    onPlayClick: (PodcastShow) -> Unit,
    onMoreClick: (() -> Unit)? = null,
    activeShowId: String? = null,
    isGlobalPlaying: Boolean = false,
    isRefreshingAuth: Boolean = false,
    isBuffering: Boolean = false,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        SectionHeader(section.title, onMoreClick)

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Compose lazy lists throw on duplicate keys, so every show id in section.shows must
            // be unique; stable keys also keep each card's identity when the list reorders.
            items(section.shows, key = { it.id }) { show ->
                val isThisPlaying = show.id == activeShowId
                // Only the card whose id equals activeShowId can show playback state. For that
                // card, isGlobalPlaying false with isBuffering true gives isPlaying false,
                // isActive true and isLoading true. Every other card gets all three false whatever
                // the global flags are, and a null activeShowId matches no show with a non-null
                // id.
                FeaturedCard(
                    show = show,
                    isPlaying = isThisPlaying && isGlobalPlaying,
                    isActive = isThisPlaying,
                    isLoading = isThisPlaying && (isRefreshingAuth || isBuffering),
                    onClick = { onShowClick(show) },
                    onPlayClick = { onPlayClick(show) }
                )
            }
        }
    }
}

/** Section header: Text ❯. A null onMoreClick leaves it not clickable. */
@Composable
internal fun SectionHeader(title: String, onMoreClick: (() -> Unit)?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = onMoreClick != null, onClick = { onMoreClick?.invoke() })
            .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        // The arrow is drawn even when the header is not clickable.
        Icon(
            Icons.Filled.KeyboardArrowRight,
            contentDescription = "查看全部",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun FeaturedCard(
    show: PodcastShow,
    isPlaying: Boolean,
    isActive: Boolean = false,
    isLoading: Boolean = false,
    onClick: () -> Unit,
    onPlayClick: () -> Unit
) {
    val cardWidth = 240.dp

    // The card has a fixed 240 by 308 dp size. Clipping before clickable keeps the ripple inside
    // the rounded corners.
    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(308.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
    ) {
        // Background: blurred cover
        val context = LocalContext.current
        // The background is decoded at only 120 by 120 px because the 40 dp blur removes detail
        // anyway, which saves memory. Modifier.blur only takes effect on Android 12 and later;
        // older devices show the cover unblurred under the overlay.
        val bgRequest = ImageRequest.Builder(context)
            .data(show.cover)
            .size(120, 120) // smaller for blur
            .build()
        AsyncImage(
            model = bgRequest,
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .blur(40.dp),
            contentScale = ContentScale.Crop
        )

        // Dark overlay for readability
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.4f))
        )

        // Content
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // Cover art centered
            val density = LocalDensity.current
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                val context = LocalContext.current
                val coverSize = 160.dp
                // The pixel size is derived from the current density so Coil decodes the image at
                // the size it is drawn. For example, at density 2.75, 160 dp becomes 440 px.
                val coverPx = with(density) { coverSize.toPx().toInt() }
                val coverRequest = ImageRequest.Builder(context)
                    .data(show.cover)
                    .size(coverPx, coverPx)
                    .build()
                AsyncImage(
                    model = coverRequest,
                    contentDescription = show.name,
                    modifier = Modifier
                        .size(coverSize)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(Modifier.height(8.dp))

            // Description
            Text(
                text = show.desc ?: show.chinaDesc ?: "",
                style = MaterialTheme.typography.bodySmall,
                color = Color.White.copy(alpha = 0.9f),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )

            // The weighted spacer takes the height left over in the fixed-height card, so the play
            // button stays at the bottom whether the description above fills one line or three.
            // The description falls back from desc to chinaDesc to an empty string.
            Spacer(Modifier.weight(1f))

            // Play button
            PlayButton(
                text = playButtonText(isPlaying, isActive),
                onClick = onPlayClick,
                modifier = Modifier.fillMaxWidth(),
                style = PlayButtonStyle.OVERLAY,
                isActive = isPlaying || isActive,
                isLoading = isLoading,
                iconSize = 22.dp,
                height = 44.dp
            )
        }
    }
}
