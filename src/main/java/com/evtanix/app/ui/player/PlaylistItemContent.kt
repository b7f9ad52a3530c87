/*
 * Renders one playlist row for a lazy list. It finds the episode by its index, marks the row
 * current or playing against the stored state, and passes clicks back with that episode.
 */
package com.evtanix.app.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.evtanix.app.data.model.Episode

internal class PlaylistItemContent(
    private val items: List<Any>,
    private val currentEpisodeId: String?,
    private val isPlaying: Boolean,
    private val contentColor: Color,
    private val defaultCoverUrl: String,
    private val onEpisodeClick: (Episode) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be an Episode, since any other type makes this cast throw.
        val episode = items[index] as Episode
        val isCurrentEpisode = episode.id == currentEpisodeId
        // A row shows as playing only when it is the current row and playback is on, so isPlaying
        // being true still gives false for every other row.
        PlaylistEpisodeRow(
            episode = episode,
            isCurrentEpisode = isCurrentEpisode,
            isPlayingCurrentEpisode = isPlaying && isCurrentEpisode,
            contentColor = contentColor,
            defaultCoverUrl = defaultCoverUrl,
            onClick = { onEpisodeClick(episode) },
        )
    }
}
