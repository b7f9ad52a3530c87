/*
 * Lists the given episodes under a heading in a modal bottom sheet. PlaylistSheet reads the
 * current episode id, the playing flag and the current show's cover from playerState, and passes
 * them with the list and the click callback to PlaylistItemContent for each index.
 * PlaylistEpisodeRow draws one row from the flags and cover it is given, and reports a tap only
 * through onClick.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evtanix.app.R
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PlayerState

/** The current show's episode list; a tap plays the episode. */
@Composable
internal fun PlaylistSheet(
    episodes: List<Episode>,
    playerState: PlayerState,
    onDismiss: () -> Unit,
    onEpisodeClick: (Episode) -> Unit = EpisodeClickIgnore(),
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // The 16 dp side padding matches the rows' horizontal padding, so the heading lines up
        // with the covers.
        Text(
            "播放列表",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        )
        LazyColumn {
            // The key lambda maps each episode to its id, so ids must not repeat within episodes,
            // because a lazy list rejects duplicate keys. For each row, currentEpisodeId is null
            // when no episode is current, and a missing show or cover gives an empty default cover
            // URL.
            items(
                count = episodes.size,
                key = PlaylistItemsKey({ _, episode -> (episode as Episode).id }, episodes),
                contentType = PlaylistItemsType(episodes),
            ) { index ->
                PlaylistItemContent(
                    items = episodes,
                    currentEpisodeId = playerState.currentEpisode?.id,
                    isPlaying = playerState.isPlaying,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    defaultCoverUrl = playerState.currentShow?.cover.orEmpty(),
                    onEpisodeClick = onEpisodeClick,
                )(this, index)
            }
        }
    }
}

/**
 * The two flags are independent. isCurrentEpisode sets the tint and the title's colour and weight,
 * while isPlayingCurrentEpisode alone adds the equalizer icon, so a current but paused episode is
 * highlighted without the icon.
 */
@Composable
internal fun PlaylistEpisodeRow(
    episode: Episode,
    isCurrentEpisode: Boolean,
    isPlayingCurrentEpisode: Boolean,
    contentColor: Color,
    defaultCoverUrl: String,
    onClick: () -> Unit,
) {
    // Background comes before clickable and padding, so both the 8% primary tint and the touch
    // area span the whole padded row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isCurrentEpisode) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The episode's own cover wins, and defaultCoverUrl is used only when that cover is null.
        // The same placeholder drawable shows while loading and when loading fails.
        AsyncImage(
            model = episode.cover ?: defaultCoverUrl,
            contentDescription = null,
            placeholder = painterResource(R.drawable.ic_cover_placeholder),
            error = painterResource(R.drawable.ic_cover_placeholder),
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)),
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text whatever width the cover, spacer and icon leave, which keeps
        // the icon at the row's end.
        Column(Modifier.weight(1f)) {
            // The Chinese name is shown when present, else the name, cut to two lines with an
            // ellipsis.
            Text(
                text = episode.chinaName ?: episode.name,
                color = if (isCurrentEpisode) MaterialTheme.colorScheme.primary else contentColor,
                fontWeight = if (isCurrentEpisode) FontWeight.Bold else FontWeight.Normal,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(formatTime(episode.duration), color = contentColor.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall)
        }
        if (isPlayingCurrentEpisode) {
            Icon(Icons.Default.GraphicEq, contentDescription = "正在播放", tint = MaterialTheme.colorScheme.primary)
        }
    }
}
