package com.evtanix.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.PodcastShow

/**
 * Section title, then the shows in a two-column grid, each with a play button. The grid is not
 * lazy because the section sits inside the home LazyColumn. Playback flags apply only to the show
 * whose id equals activeShowId, as in FeaturedSection.
 */
@Composable
fun GridMoreSection(
    section: HomeSection,
    onShowClick: (PodcastShow) -> Unit,
    onPlayClick: (PodcastShow) -> Unit,
    activeShowId: String? = null,
    isPlaying: Boolean = false,
    isRefreshingAuth: Boolean = false,
    isBuffering: Boolean = false,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        Text(
            text = section.title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 12.dp)
        )

        section.shows.chunked(2).forEach { rowShows ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                rowShows.forEach { show ->
                    val isActive = show.id == activeShowId
                    val isThisPlaying = isActive && isPlaying
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onShowClick(show) }
                    ) {
                        AsyncImage(
                            model = show.cover,
                            contentDescription = show.name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop
                        )
                        Text(
                            text = show.name,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(vertical = 6.dp)
                        )
                        PlayButton(
                            text = playButtonText(isThisPlaying, isActive),
                            onClick = { onPlayClick(show) },
                            modifier = Modifier.fillMaxWidth(),
                            style = PlayButtonStyle.STANDARD,
                            isActive = isActive,
                            isLoading = isActive && (isRefreshingAuth || isBuffering),
                            height = 36.dp
                        )
                    }
                }
                // An odd last row keeps its single cell at half width.
                if (rowShows.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}
