/*
 * Builds the top of the show page. The cover, blurred and darkened, fills the back, and a centred
 * column on top stacks the sharp cover, names, author, a clipped description and the play button.
 * A local flag opens a bottom sheet with the full descriptions. Playing state comes in from the
 * caller, which also owns what the play button does.
 */
package com.evtanix.app.ui.show

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.PlayButton
import com.evtanix.app.ui.components.PlayButtonStyle
import com.evtanix.app.ui.components.playButtonText

/**
 * Show page header on its blurred cover: cover, names, author, a clipped description that opens
 * in full in a sheet, and the button that plays the latest episode.
 */
@Composable
internal fun ShowHeader(
    show: PodcastShow,
    isLatestActive: Boolean,
    isLatestPlaying: Boolean,
    isLatestLoading: Boolean,
    onPlayClick: () -> Unit,
) {
    // The sheet flag lives only in this composable; tapping the description sets it, and the
    // sheet's dismiss handler is given the same flag.
    val showDescSheetState = remember { mutableStateOf(false) }
    // Prefers desc and falls back to chinaDesc only when desc is null, so an empty desc hides the
    // text even if chinaDesc has some.
    val description = show.desc ?: show.chinaDesc
    Box(modifier = Modifier.fillMaxWidth()) {
        // The background cover is requested at 120 by 120 pixels, enough for an image blurred by
        // 40dp, and is cropped to the header's full size.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(show.cover).size(120, 120).build(),
            contentDescription = null,
            modifier = Modifier.matchParentSize().graphicsLayer(ShowHeaderGraphicsLayer).blur(40.dp),
            contentScale = ContentScale.Crop
        )
        // A 40% black layer keeps the white text readable on light covers.
        Box(modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.4f)))
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            AsyncImage(
                model = show.cover,
                contentDescription = show.name,
                modifier = Modifier.size(160.dp).clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Text(
                text = show.name,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // Optional lines: a null English name or a null author leaves no row at all.
            show.englishName?.let {
                Text(it, style = MaterialTheme.typography.titleSmall, color = Color.White.copy(alpha = 0.9f))
            }
            show.author?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.7f))
            }
            // Clipped to three lines with an ellipsis; a tap anywhere on the text opens the sheet
            // with the full text.
            if (!description.isNullOrEmpty()) {
                Text(
                    text = description,
                    modifier = Modifier.fillMaxWidth().clickable { showDescSheetState.value = true },
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(alpha = 0.9f),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The label comes from playButtonText with the playing and active flags, and a loading
            // latest episode is passed on as isLoading.
            PlayButton(
                text = playButtonText(isLatestPlaying, isLatestActive),
                onClick = onPlayClick,
                modifier = Modifier.fillMaxWidth(),
                style = PlayButtonStyle.OVERLAY,
                isActive = isLatestActive,
                isLoading = isLatestLoading
            )
        }
    }

    if (showDescSheetState.value) {
        ModalBottomSheet(onDismissRequest = ShowHeaderDismissSheet(showDescSheetState)) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 24.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(show.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // Unlike the header, the sheet shows both descriptions, desc first, skipping any
                // that is null; with desc null and chinaDesc set, both places show chinaDesc.
                listOfNotNull(show.desc, show.chinaDesc).forEach {
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
