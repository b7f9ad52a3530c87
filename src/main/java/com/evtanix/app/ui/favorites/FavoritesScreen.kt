package com.evtanix.app.ui.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.components.NetworkErrorView
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Favorites tab: a guest gets a login prompt; a logged-in user gets the collected shows (grid) and
 * episodes (list) in two tabs, pulled to refresh. A "favorites" event on [tabReselectEvent] scrolls the
 * selected tab to the top; MainScaffold emits one only for 首页's double tap, so none comes yet.
 */
@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    tabReselectEvent: SharedFlow<String>,
    onChannelClick: (PodcastShow) -> Unit,
    onEpisodeClick: (Episode, PodcastShow) -> Unit = NoOpEpisodeClick,
    onOpenUrl: (String, String) -> Unit = NoOpOpenUrl,
) {
    val state = viewModel.uiState.collectAsState()
    val channelGridState = rememberLazyGridState()
    val episodeListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val showLoginSheet = remember { mutableStateOf(false) }
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isRefreshing = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        tabReselectEvent.collect(FavoritesTabScroller(channelGridState, episodeListState, state))
    }

    Scaffold(topBar = { TopAppBar(title = { Text("收藏") }) }) { paddingValues ->
        val uiState = state.value
        if (!uiState.isLoggedIn) {
            Column(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("登录后查看收藏的节目和单集", color = MaterialTheme.colorScheme.onSurfaceVariant)
                Button(onClick = showLoginSheetAction(showLoginSheet), modifier = Modifier.padding(top = 16.dp)) {
                    Text("登录")
                }
            }
        } else {
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                TabRow(selectedTabIndex = uiState.selectedTab) { FavoritesTabs(state, viewModel) }
                // The indicator stays until the reloaded state is no longer loading.
                PullToRefreshBox(
                    isRefreshing = isRefreshing.value,
                    onRefresh = {
                        isRefreshing.value = true
                        scope.launch {
                            viewModel.refresh()
                            viewModel.uiState.first { isNotLoading(it) }
                            isRefreshing.value = false
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                ) {
                    val isEmpty = if (uiState.selectedTab == 0) uiState.channels.isEmpty() else uiState.episodes.isEmpty()
                    when {
                        uiState.error != null -> NetworkErrorView(onRetry = viewModel::refresh)
                        uiState.isLoading && isEmpty && !isRefreshing.value -> Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) { CircularProgressIndicator() }
                        uiState.selectedTab == 0 -> LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            state = channelGridState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            if (isEmpty) {
                                item(span = { GridItemSpan(maxLineSpan) }) { EmptyFavorites() }
                            }
                            items(uiState.channels.size, key = { uiState.channels[it].id }) { index ->
                                ChannelGridItemContent(uiState.channels, index, onChannelClick)
                            }
                        }
                        else -> LazyColumn(
                            state = episodeListState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp)
                        ) {
                            if (isEmpty) {
                                item { EmptyFavorites() }
                            }
                            favoriteEpisodeItems(uiState.episodes, onEpisodeClick)
                        }
                    }
                }
            }
        }
    }

    if (showLoginSheet.value) {
        LoginBottomSheet(
            sheetState = loginSheetState,
            onDismiss = hideLoginSheetAction(showLoginSheet),
            onLoginSuccess = hideLoginSheetAfterLoginAction(showLoginSheet),
            onOpenUrl = OpenUrlFromLoginSheet(scope, loginSheetState, onOpenUrl, showLoginSheet)
        )
    }
}

@Composable
private fun EmptyFavorites() {
    Text(
        text = "暂无收藏",
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center
    )
}
