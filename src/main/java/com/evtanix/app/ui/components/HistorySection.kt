/*
 * Renders a horizontally scrolling row of recently played episodes, one card per RecentPlay, each
 * with a cover, a label line, a one-line description and a play button. HistorySection takes the
 * caller's playback flags and turns them into per-card playing and loading states by matching each
 * play's show id against activeShowId. HistoryCard then picks the label and button text from
 * episode fields and the saved position. Click lambdas pass the whole RecentPlay back to the
 * caller, and the cards keep no state of their own.
 */
package com.evtanix.app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evtanix.app.data.model.RecentPlay
import kotlin.math.abs

/**
 * 最近播放板块组件。
 *
 * @param recentPlays      最近播放列表
 * @param onEpisodeClick   单集点击
 * @param onPlayClick      播放按钮点击
 * @param activeShowId     当前播放节目 ID
 * @param isGlobalPlaying  全局播放状态
 * @param isRefreshingAuth 刷新授权中
 * @param isBuffering      缓冲中
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistorySection(
    recentPlays: List<RecentPlay>,
    onEpisodeClick: (RecentPlay) -> Unit,
    onPlayClick: (RecentPlay) -> Unit,
    activeShowId: String? = null,
    isGlobalPlaying: Boolean = false,
    isRefreshingAuth: Boolean = false,
    isBuffering: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(
            text = "最近播放",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 12.dp),
        )

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Items are keyed by episode id, so animateItemPlacement can animate cards when the
            // list reorders. LazyRow requires these keys to be unique within the list.
            items(
                count = recentPlays.size,
                key = { recentPlays[it].episode.id },
            ) { index ->
                val play = recentPlays[index]
                // State is matched on show id, not episode id, so every card from the active show
                // gets the same flags. For example, with activeShowId "A" and isGlobalPlaying
                // true, every play whose show id is "A" shows the pause label.
                HistoryCard(
                    play = play,
                    isPlaying = play.show.id == activeShowId && isGlobalPlaying,
                    isLoading = play.show.id == activeShowId && (isRefreshingAuth || isBuffering),
                    onEpisodeClick = { onEpisodeClick(play) },
                    onPlayClick = { onPlayClick(play) },
                    modifier = Modifier.animateItemPlacement(),
                )
            }
        }
    }
}

/**
 * Draws one history card. Tapping anywhere on the card fires onEpisodeClick, while the embedded
 * button fires onPlayClick.
 */
@Composable
private fun HistoryCard(
    play: RecentPlay,
    isPlaying: Boolean,
    isLoading: Boolean = false,
    onEpisodeClick: () -> Unit,
    onPlayClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val ep = play.episode
    val show = play.show
    // The episode cover takes priority over the show cover. In the isReplay check below, abs also
    // catches a position past the end: duration 600000 with position 598500 differs by 1500, which
    // is under 3000, so the card offers a replay.
    val displayCover = ep.cover ?: show.cover
    // 进度与总时长相差不足 3 秒（或时长未知）时视为已播完
    val isReplay = if (ep.duration > 0) abs(ep.duration - play.playPosition) < 3000 else true

    Card(
        modifier = modifier
            .width(300.dp)
            .clickable(onClick = onEpisodeClick),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val ctx = LocalContext.current
            // Converts the 72dp cover size to pixels so Coil decodes the image at its displayed
            // size. At a density of 2.0 this gives 144 px.
            val coverSizePx = with(density) { 72.dp.toPx() }.toInt()
            AsyncImage(
                model = ImageRequest.Builder(ctx)
                    .data(displayCover)
                    .size(coverSizePx, coverSizePx)
                    .build(),
                contentDescription = ep.name,
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(5.dp)),
                contentScale = ContentScale.Crop,
            )

            Spacer(modifier = Modifier.width(12.dp))

            // Weight takes the width left after the 72dp cover and the 12dp spacer. The fixed 72dp
            // height matches the cover, and SpaceBetween pins the text to the top and the button
            // to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(72.dp),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    // The branches are checked in order. Kind "0" wins first, a sequence number is
                    // used only for course shows, then the name, then chinaName, else an empty
                    // string. For example, kind "1", sequence 3, isCourse false and an empty name
                    // fall through to chinaName.
                    val numberLabel = when {
                        ep.kind == "0" -> "预告片"
                        ep.sequence != null && show.isCourse -> "第 ${ep.sequence} 集"
                        ep.name.isNotEmpty() -> ep.name
                        else -> ep.chinaName ?: ""
                    }
                    Text(
                        text = numberLabel,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )

                    // Collapses each run of line breaks, along with the whitespace around it, into
                    // one space so the single visible line holds more text. For example, "a \r\n
                    // b" becomes "a b". A null description falls back to the episode name.
                    val cleanDesc = ep.desc
                        ?.replace(Regex("""\s*[\r\n]+\s*"""), " ")
                        ?: ep.name
                    Text(
                        text = cleanDesc,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                // Keeps at least 8dp between the text and the button when SpaceBetween has no
                // spare height left to share out.
                Spacer(modifier = Modifier.height(8.dp))

                // isPlaying is checked first, so a finished episode that is currently playing
                // still shows pause rather than replay.
                val btnLabel = when {
                    isPlaying -> "暂停"
                    isReplay -> "重新播放"
                    else -> "继续播放"
                }
                PlayButton(
                    text = btnLabel,
                    onClick = onPlayClick,
                    modifier = Modifier.width(100.dp),
                    style = PlayButtonStyle.STANDARD,
                    isActive = isPlaying,
                    isLoading = isLoading,
                    iconSize = 18.dp,
                    height = 36.dp,
                )
            }
        }
    }
}
