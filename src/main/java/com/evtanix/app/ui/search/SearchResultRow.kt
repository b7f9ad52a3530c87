/*
 * Draws one tappable search result: a 56dp cover cropped into rounded corners, then the show's
 * name and a second line. The second line uses englishName when present, falls back to author, and
 * is left out when both are null. Both texts are limited to one line and end in an ellipsis when
 * too long.
 */
package com.evtanix.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evtanix.app.data.model.PodcastShow

/** One search result: cover, name and the English name or author. */
@Composable
fun SearchResultRow(show: PodcastShow, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin is part of the tap area too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coil loads the cover asynchronously; the show name doubles as its accessibility label.
        AsyncImage(
            model = show.cover,
            contentDescription = show.name,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(12.dp))
        // The text column takes the width left after the cover and the 12dp gap.
        Column {
            Text(
                text = show.name,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            (show.englishName ?: show.author)?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
