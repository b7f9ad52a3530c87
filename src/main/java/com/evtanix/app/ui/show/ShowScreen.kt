/*
 * Builds the show page from a ShowViewModel of its own for each show and the shared
 * PlayerViewModel. A lazy list holds the header and the sort and season bar, followed by a
 * spinner, an error view or the episodes. A scroll watcher asks the view model for more episodes
 * near the end of the list. Play taps go through a play gate unless they pause, and the top bar's
 * actions share the menu, collection and login sheet flags held here. A login sheet and the gate's
 * own UI sit on top of the page.
 */
package com.evtanix.app.ui.show

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.components.NetworkErrorView
import com.evtanix.app.ui.components.PlayGateUI
import com.evtanix.app.ui.components.rememberPlayGate
import com.evtanix.app.ui.favorites.OpenUrlFromLoginSheet
import com.evtanix.app.ui.favorites.hideLoginSheetAction
import com.evtanix.app.ui.player.PlayerViewModel
import com.evtanix.app.ui.player.formatTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Show page: header, sort/season bar and the episode list, paged by ShowViewModel as the list
 * nears its end. The top bar menu collects the show and copies its link.
 */
@Composable
fun ShowScreen(
    show: PodcastShow,
    onNavigateBack: () -> Unit,
    playerViewModel: PlayerViewModel,
    onNavigateToEpisode: (Episode, PodcastShow) -> Unit = IgnoreEpisodeClick,
    onNavigateToLiveUrl: (String, String) -> Unit = IgnoreLiveUrl,
) {
    // Keyed by show.id, so each show gets its own ShowViewModel, built with that show on first
    // use.
    val viewModel: ShowViewModel = viewModel(key = show.id) { ShowViewModel(show) }
    // The State holders are kept as well as their values, since the header and sort items take the
    // holders rather than a snapshot of the values.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val playerStateDelegate = playerViewModel.playerState.collectAsState()
    val uiState = uiStateDelegate.value
    val playerState = playerStateDelegate.value
    val playGate = rememberPlayGate()
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Flags shared with ShowTopBarActions: menu open, collection request running, collected, and
    // login sheet open.
    val showMenu = remember { mutableStateOf(false) }
    val collectionLoading = remember { mutableStateOf(false) }
    val isCollected = remember { mutableStateOf(false) }
    val showLoginSheet = remember { mutableStateOf(false) }
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isLoggedIn by UserManager.isLoggedIn.collectAsState()

    // The collected flag is read from the server once per show, and again after a login.
    LaunchedEffect(show.isbn, isLoggedIn) {
        // A show without an ISBN is never checked, and neither is a guest; the flag then keeps
        // whatever value it had.
        val isbn = show.isbn ?: return@LaunchedEffect
        if (isLoggedIn) {
            // A failed check is ignored and leaves the flag unchanged.
            runCatching { NetworkClient.apiService.checkCollection(1, isbn).exist }
                .onSuccess { isCollected.value = it }
        }
    }

    // Asks for the next page when the last visible item is within three of the end. The layout of
    // header, sort bar and spinner can still stand when the first page has come: it pages nothing.
    val listState = rememberLazyListState()
    // Keyed on listState, so the watcher starts once. snapshotFlow sends a new pair only when the
    // count or the last index changes; with 23 items and the last visible at 20, 20 >= 23 - 3 and
    // loadMore is called.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.let { it.totalItemsCount to (it.visibleItemsInfo.lastOrNull()?.index ?: 0) } }
            .collect { (total, last) -> if (total > 3 && last >= total - 3) viewModel.loadMore() }
    }

    // The top bar has no title; the back button and the actions are built by invoking their holder
    // objects, the actions with the bar's RowScope.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { ShowScreenBackButton(onNavigateBack)() },
                actions = {
                    ShowTopBarActions(
                        showMenu, collectionLoading, isCollected, show, scope,
                        showLoginSheet, context, clipboardManager
                    )(this)
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(paddingValues)
        ) {
            // The header gets the current episode id and the playing flag, plus both state
            // holders, the player view model and the gate.
            item {
                ShowHeaderItem(
                    show, playerState.currentEpisode?.id, playerState.isPlaying,
                    uiStateDelegate, playerStateDelegate, playerViewModel, playGate
                )(this)
            }
            item { SortSeasonItem(show, uiStateDelegate, viewModel)(this) }
            // A spinner shows while the first load runs. The error view shows only when no
            // episodes are loaded, so an error that comes with episodes on screen keeps the list.
            if (uiState.isLoading) {
                item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            } else if (uiState.error != null && uiState.episodes.isEmpty()) {
                item { NetworkErrorView(onRetry = LoadEpisodesAction(viewModel)) }
            } else {
                // Items are keyed through EpisodeIdKey rather than by position, so loading more
                // pages keeps the identity of the rows already shown.
                itemsIndexed(uiState.episodes, key = EpisodeIdKey) { index, episode ->
                    val isActive = playerState.currentEpisode?.id == episode.id
                    // Only the current episode can show a spinner, and only while the player
                    // refreshes auth or buffers.
                    val isLoading = isActive && (playerState.isRefreshingAuth || playerState.isBuffering)
                    // Pausing skips the gate; resuming or starting another episode goes through it.
                    val onPlayClick: () -> Unit = when {
                        // This case is checked first: while loading, taps do nothing, even on the
                        // episode that is playing.
                        isLoading -> EpisodeRowItemNoop
                        isActive && playerState.isPlaying -> PlayerToggleAction(playerViewModel)
                        isActive -> { { playGate.gate(show, TogglePlayPauseAction(playerViewModel)) } }
                        else -> { { playGate.gate(show) { playerViewModel.startPlay(episode, show) } } }
                    }
                    // The view model decides by list index whether a row gets a year separator;
                    // only the rows it marks get episodeYear, and the rest pass null.
                    ShowEpisodeRow(
                        episode = episode,
                        year = if (viewModel.shouldShowYearSeparator(index)) viewModel.episodeYear(episode) else null,
                        isCourse = show.isCourse,
                        isPlaying = isActive && playerState.isPlaying,
                        isLoading = isLoading,
                        onClick = { onNavigateToEpisode(episode, show) },
                        onPlayClick = onPlayClick
                    )
                }
                // A small footer spinner shows while the next page loads; it exists only inside
                // the list branch.
                if (uiState.isLoadingMore) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
            }
        }
    }

    // Hosts whatever the gate shows; the URLs it opens go to onNavigateToLiveUrl.
    PlayGateUI(playGate, onOpenUrl = onNavigateToLiveUrl)
    // Opened by CollectClick when there is no token.
    if (showLoginSheet.value) {
        // Dismissing and logging in both just hide the sheet; the collection check reruns whenever
        // isLoggedIn changes.
        LoginBottomSheet(
            sheetState = loginSheetState,
            onDismiss = hideLoginSheetAction(showLoginSheet),
            onLoginSuccess = hideLoginSheetAction(showLoginSheet),
            onOpenUrl = OpenUrlFromLoginSheet(scope, loginSheetState, onNavigateToLiveUrl, showLoginSheet)
        )
    }
}

/**
 * One episode: title (第N集 for courses), date and duration; the button plays or pauses it. A
 * non-null year is drawn above it as the line between years.
 */
@Composable
private fun ShowEpisodeRow(
    episode: Episode,
    year: Int?,
    isCourse: Boolean,
    isPlaying: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit,
    onPlayClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The separator shows the year followed by 年, above the row and outside its click area.
        if (year != null) {
            Text(
                text = "${year}年",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(start = 16.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A course episode with sequence 5 shows 第5集; other shows, and course episodes
                // without a sequence, show the name.
                Text(
                    text = if (isCourse && episode.sequence != null) "第${episode.sequence}集" else episode.name,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // lessonDate is read as epoch milliseconds and printed as yyyy-MM-dd in the
                // default time zone; a null date gives no date.
                val date = episode.lessonDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it)) }
                // Joins only the parts present with a spaced dot, so a missing date leaves the
                // duration alone.
                Text(
                    text = listOfNotNull(date, formatTime(episode.duration)).joinToString("  ·  "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // While loading, the spinner replaces the icon; the button still calls onPlayClick,
            // which the screen makes a no-op in that case.
            IconButton(onClick = onPlayClick) {
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(
                        if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = if (isPlaying) "暂停" else "播放"
                    )
                }
            }
        }
        // The divider is inset by 16dp on each side and sits under every row, the last one
        // included.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}
