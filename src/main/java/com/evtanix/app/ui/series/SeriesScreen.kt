package com.evtanix.app.ui.series

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.ShowGridScaffold

/**
 * 系列页：首页分区"查看全部"打开，以网格展示系列下的节目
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
