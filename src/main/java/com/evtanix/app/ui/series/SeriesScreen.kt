/*
 * Shows one series as a grid of shows: the view model loads the shows for seriesId, and the grid
 * reads loading, list and error from its state, with retry sending the same load again.
 */
package com.evtanix.app.ui.series

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.ShowGridScaffold

/**
 * Series page, opened by a home section's "查看全部": the series' shows in a grid.
 */
@Composable
fun SeriesScreen(
    seriesId: Int,
    title: String,
    onNavigateToShow: (PodcastShow) -> Unit,
    onNavigateBack: () -> Unit
) {
    val viewModel: SeriesViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on seriesId, so a new id loads again, while load itself skips a repeat call for a
    // series whose shows are already filled.
    LaunchedEffect(seriesId) { viewModel.load(seriesId) }

    ShowGridScaffold(
        title = title,
        shows = uiState.shows,
        isLoading = uiState.isLoading,
        hasError = uiState.error != null,
        onRetry = { viewModel.retry() },
        onNavigateToShow = onNavigateToShow,
        onNavigateBack = onNavigateBack
    )
}
