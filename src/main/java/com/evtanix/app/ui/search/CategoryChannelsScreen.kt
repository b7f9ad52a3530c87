/*
 * Shows a category's channels in a grid driven by CategoryChannelsViewModel and pages in more as
 * the user scrolls. A derived nearEnd flag watches the grid's layout, and an effect keyed on that
 * flag, the channel count and hasMore requests the next page. Because the count is a key, a page
 * that arrives while the view is still near the end triggers one more load. ShowGridScaffold draws
 * the grid, loading and error states, and this screen adds a full-width spinner footer.
 */
package com.evtanix.app.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.model.Category
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.ShowGridScaffold

/**
 * A category's channels in a grid; the next page loads when the list nears its end.
 */
@Composable
fun CategoryChannelsScreen(
    category: Category,
    onNavigateToShow: (PodcastShow) -> Unit,
    onNavigateBack: () -> Unit
) {
    val viewModel: CategoryChannelsViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val gridState = rememberLazyGridState()

    // Runs again only when the category id changes, not on every recomposition.
    LaunchedEffect(category.id) { viewModel.init(category.id) }

    // True when the last visible cell is within a few cells of the end of the list.
    val nearEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            // With 20 items, nearEnd turns true once the last visible index reaches 14 (20 − 6).
            // With no items it stays false. The footer spinner counts as one of the items.
            info.totalItemsCount > 0 && last >= info.totalItemsCount - 6
        }
    }
    LaunchedEffect(nearEnd, uiState.channels.size, uiState.hasMore) {
        // Nothing loads while an error is set, so a failed page is not re-requested on every
        // change; the scaffold's retry handles it.
        if (nearEnd && uiState.hasMore && uiState.error == null) viewModel.loadMore()
    }

    ShowGridScaffold(
        title = category.chineseName,
        shows = uiState.channels,
        isLoading = uiState.isLoading,
        hasError = uiState.error != null,
        onRetry = { viewModel.retry() },
        onNavigateToShow = onNavigateToShow,
        onNavigateBack = onNavigateBack,
        gridState = gridState
    ) {
        // Footer spinner while the next page is on its way.
        if (uiState.hasMore && uiState.channels.isNotEmpty()) {
            // maxLineSpan makes the spinner fill a whole row whatever the column count.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
