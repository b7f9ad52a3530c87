/*
 * Draws one show tile inside a lazy grid cell. The tile is a square, cropped cover image that Coil
 * loads asynchronously, with the show's title below it. The whole column is one click target that
 * passes the show to onChannelClick. The show is looked up by position in items, so the caller's
 * index and list must agree.
 */
package com.evtanix.app.ui.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evtanix.app.data.model.PodcastShow

@Composable
internal fun LazyGridItemScope.ChannelGridItemContent(
    items: List<PodcastShow>,
    index: Int,
    onChannelClick: (PodcastShow) -> Unit
) {
    // The index must lie within items. The show is read once here, and both the click handler and
    // the image use this captured value.
    val channel = items[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onChannelClick(channel) }
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(channel.cover)
                .crossfade(true)
                .build(),
            contentDescription = channel.name,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = channel.englishName ?: channel.name,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
