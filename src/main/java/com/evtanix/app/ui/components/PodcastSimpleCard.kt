/*
 * Renders a fixed-width, tappable card for a podcast show: a square, cropped cover loaded
 * asynchronously with Coil, with the show name under it. The whole column takes the click. Both
 * cover and title come from the single PodcastShow passed in, so the card keeps no state of its
 * own.
 */
package com.evtanix.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.evtanix.app.data.model.PodcastShow

@Composable
fun PodcastSimpleCard(
    show: PodcastShow,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Density lets the Coil request be sized in pixels to match the card's 140dp width; at density
    // 2.0 that is 140 × 2 = 280 px per side.
    val density = LocalDensity.current
    val context = LocalContext.current

    // Because clickable comes before padding, the 10dp top gap is also part of the tap target.
    // This 140dp width also sets the cover's size, since the image fills the column's width.
    Column(
        modifier = modifier
            .width(140.dp)
            .clickable(onClick = onClick)
            .padding(top = 10.dp), // 顶部增加 10dp 留白
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Cover Image - Square ratio, taking up fillMaxWidth and aspectRatio
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(show.cover)
                .size(
                    with(density) { 140.dp.toPx().toInt() },
                    with(density) { 140.dp.toPx().toInt() }
                )
                .build(),
            contentDescription = show.name,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )

        // The 8dp gap sits between cover and title; with the title's minimum height, names that
        // fit on one line still reserve room for two.
        Spacer(modifier = Modifier.height(8.dp))

        // Text - bold, up to two lines with a fixed two-line height
        Text(
            text = show.name,
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .heightIn(min = 48.dp), // 固定两行高度
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
