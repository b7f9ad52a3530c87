package com.evtanix.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.PodcastShow

/**
 * Header that opens the section's "more" page, then a horizontal row of simple show cards.
 */
@Composable
fun SimpleRowSection(
    section: HomeSection,
    onShowClick: (PodcastShow) -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        SectionHeader(section.title, onMoreClick)

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            items(section.shows, key = { it.id }) { show ->
                PodcastSimpleCard(show = show, onClick = { onShowClick(show) })
            }
        }
    }
}
