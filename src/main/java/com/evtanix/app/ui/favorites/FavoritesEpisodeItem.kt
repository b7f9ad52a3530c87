/*
 * Adds one clickable row per collected episode to a lazy list, showing a cover image, the
 * channel's name and the episode title. Each CollectedEpisode supplies an episode part and a
 * channel part, which feed the image, both texts and the click handler. The cover comes from the
 * episode only when it is flagged as having one and it is non-empty; otherwise the channel's cover
 * is used. A private helper builds a PodcastShow from the channel fields, with englishName left
 * null, and passes it with the episode to the callback.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow

/** One row per collected episode: cover, channel name and episode title. */
internal fun LazyListScope.favoriteEpisodeItems(
    episodes: List<CollectedEpisode>,
    onEpisodeClick: (Episode, PodcastShow) -> Unit,
) {
    // With no key given, rows are keyed by list position, so reordering the list reuses row state
    // by index.
    items(episodes) { episode ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = EpisodeListItemClick(onEpisodeClick, episode))
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image request builder needs the Android context, read here inside the
            // composition.
            val context = LocalContext.current
            // Fixed 80dp square, cropped to fill and clipped to 8dp corners; the surfaceVariant
            // background shows until an image is drawn.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(
                        // Episode cover if it has a non-empty one, otherwise the channel cover
                        if (episode.episode.hasCover) {
                            // hasCover true but cover null or "" falls through to the channel
                            // cover, since takeIf yields null for an empty string.
                            episode.episode.cover?.takeIf { it.isNotEmpty() } ?: episode.channel.cover
                        } else {
                            // When hasCover is false, any episode cover is ignored.
                            episode.channel.cover
                        },
                    )
                    .crossfade(true)
                    .build(),
                contentDescription = episode.episode.name,
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives the text column the width left after the 80dp image and 12dp spacer,
            // so long titles wrap rather than push the row wider.
            Column(modifier = Modifier.weight(1f)) {
                // A null englishName falls back to name, but an empty englishName is shown as is;
                // one line with the default clipping overflow.
                Text(
                    text = episode.channel.englishName ?: episode.channel.name,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The title may take two lines before it is cut off with an ellipsis.
                Text(
                    text = episode.episode.name,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** Click handler opening the episode together with a show built from its channel. */
private fun episodeClickAction(
    onEpisodeClick: (Episode, PodcastShow) -> Unit,
    episode: CollectedEpisode,
): () -> Unit = {
    val show = PodcastShow(
        id = episode.channel.id,
        name = episode.channel.name,
        englishName = null,
        cover = episode.channel.cover,
        isMember = episode.channel.isMember,
        chinaDesc = episode.channel.chinaDesc,
    )
    onEpisodeClick(episode.episode, show)
}
