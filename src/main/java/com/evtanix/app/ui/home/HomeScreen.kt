/*
 * Renders the home feed from three sources: section data from HomeViewModel, and player state plus
 * the recent-play list from PlayerViewModel. The screen shows exactly one of four views (spinner,
 * network error, empty text, or the section list), and the list ends with a history block. Every
 * play button follows the same rule: a tap on the show that is already current is ignored while it
 * is refreshing auth or buffering, and otherwise toggles play/pause. A tap on any other show goes
 * through the shared playGate. PlayGateUI then draws whatever that gate decided. The same
 * listState drives both the list and the tab-reselect scroll-to-top.
 */
package com.evtanix.app.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.PlayerState
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.model.RecentPlay
import com.evtanix.app.data.model.SectionType
import com.evtanix.app.ui.components.FeaturedSection
import com.evtanix.app.ui.components.GridMoreSection
import com.evtanix.app.ui.components.HistorySection
import com.evtanix.app.ui.components.NetworkErrorView
import com.evtanix.app.ui.components.PlayGateUI
import com.evtanix.app.ui.components.SimpleRowSection
import com.evtanix.app.ui.components.rememberPlayGate
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 首页
 * - 展示后端分区（Section），按分区类型渲染
 * - 列表底部显示最近播放历史
 */
@Composable
fun HomeScreen(
    onShowClick: (PodcastShow) -> Unit,
    onEpisodeClick: (Episode, PodcastShow) -> Unit,
    onMoreClick: (HomeSection) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = viewModel(),
    playerViewModel: PlayerViewModel = viewModel(),
    tabReselectEvent: SharedFlow<String> = MutableSharedFlow(),
    onOpenUrl: (String, String) -> Unit = { _, _ -> }
) {
    // Collected with plain collectAsState, so this keeps updating while composed whatever the
    // lifecycle state, unlike the two player flows below.
    val uiState by viewModel.uiState.collectAsState()
    // 按生命周期收集播放状态
    val lifecycleOwner = LocalLifecycleOwner.current
    // collectAsStateWithLifecycle stops collecting while the owner is below STARTED. PlayerState()
    // is shown until the first value arrives, so the flags start at that default, not at a real
    // player status.
    val playerState by playerViewModel.playerState.collectAsStateWithLifecycle(
        initialValue = PlayerState(),
        lifecycle = lifecycleOwner.lifecycle
    )
    // Taken from the composition that built the click lambdas below, so a tap compares against the
    // current show as of the last recomposition. Inside those lambdas, the playerState flags are
    // read through the delegate when the tap happens.
    val activeShowId = playerState.currentShow?.id
    val isPlaying = playerState.isPlaying

    // 最近播放列表
    val recentPlays by playerViewModel.recentPlays.collectAsStateWithLifecycle(
        initialValue = emptyList(),
        lifecycle = lifecycleOwner.lifecycle
    )

    // 使用通用播放门禁
    val playGate = rememberPlayGate()

    // 列表滚动状态，用于返回顶部
    val listState = rememberLazyListState()

    // 监听 Tab 重复点击事件，实现返回顶部
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it starts once when the screen enters composition and
        // keeps collecting the flow it first saw. A different tabReselectEvent passed later is not
        // picked up.
        tabReselectEvent.collect { route ->
            if (route == "home") {
                // Only the "home" route scrolls. animateScrollToItem suspends until the animation
                // ends, and only then does collect take the next event.
                listState.animateScrollToItem(0)
            }
        }
    }

    // Every branch applies paddingValues itself, because Scaffold hands them to the content
    // without applying them.
    Scaffold(
        modifier = modifier
    ) { paddingValues ->
        when {
            // The order of checks decides ties. Loading wins over error and error wins over empty,
            // so a state with both isLoading and hasError shows the spinner.
            uiState.isLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            uiState.hasError -> {
                // Recovery is left entirely to viewModel.retry(); this branch only redraws once
                // uiState changes.
                NetworkErrorView(
                    onRetry = { viewModel.retry() },
                    modifier = Modifier.padding(paddingValues)
                )
            }

            // Reached only when the state is neither loading nor in error.
            uiState.isEmpty -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Text("暂无数据", style = MaterialTheme.typography.bodyLarge)
                }
            }

            else -> {
                // Sections are keyed by id, so ids must be unique within uiState.sections, because
                // LazyColumn rejects duplicate keys. Stable keys also let items keep their state
                // when sections are reordered.
                LazyColumn(
                    modifier = Modifier.padding(paddingValues),
                    state = listState // 使用 state 管理
                ) {
                    // 首页分区列表
                    items(
                        uiState.sections,
                        key = { it.id }
                    ) { section ->
                        when (section.type) {
                            // This layout takes no play callback or player flags, so this section
                            // type only opens shows or the "more" page.
                            SectionType.RECENTLY_ADDED -> {
                                SimpleRowSection(
                                    section = section,
                                    onShowClick = onShowClick,
                                    onMoreClick = { onMoreClick(section) },
                                    modifier = Modifier.padding(bottom = 16.dp)
                                )
                            }
                            // Example: show A is current and buffering, so a tap on A does
                            // nothing. Once buffering and auth refresh end, a tap on A toggles
                            // play/pause. A tap on show B goes to the gate. This section gets no
                            // onMoreClick.
                            SectionType.CONTINUE_LISTENING -> {
                                GridMoreSection(
                                    section = section,
                                    onShowClick = onShowClick,
                                    onPlayClick = { show ->
                                        val isTransitioning = (playerState.isRefreshingAuth || playerState.isBuffering)

                                        // 置灰拦截：如果正在转圈，点击无效
                                        if (show.id == activeShowId && isTransitioning) {
                                            // nothing
                                        } else if (show.id == activeShowId) {
                                            // Same-show taps never re-enter the gate; the gate is
                                            // asked only when switching to a different show.
                                            playerViewModel.togglePlayPause()
                                        } else {
                                            // Fallback to gate play
                                            playGate.gate(show) {
                                                // Playback starts only if playGate.gate runs this
                                                // block. Otherwise the gate's state is left for
                                                // PlayGateUI to show.
                                                playerViewModel.playLatestEpisode(show)
                                            }
                                        }
                                    },
                                    activeShowId = activeShowId,
                                    isPlaying = isPlaying,
                                    isRefreshingAuth = playerState.isRefreshingAuth,
                                    isBuffering = playerState.isBuffering,
                                    modifier = Modifier.padding(bottom = 16.dp)
                                )
                            }
                            // Same click rule as the grid section, but the flag is passed as
                            // isGlobalPlaying and a "more" action is wired up.
                            SectionType.POPULAR_SHOWS -> {
                                FeaturedSection(
                                    section = section,
                                    onShowClick = onShowClick,
                                    onPlayClick = { show ->
                                        val isTransitioning = (playerState.isRefreshingAuth || playerState.isBuffering)

                                        // 置灰拦截
                                        if (show.id == activeShowId && isTransitioning) {
                                            // nothing
                                        } else if (show.id == activeShowId) {
                                            // Toggles the player as a whole, since the current
                                            // show already matches the tapped card.
                                            playerViewModel.togglePlayPause()
                                        } else {
                                            // Fallback
                                            playGate.gate(show) {
                                                playerViewModel.playLatestEpisode(show)
                                            }
                                        }
                                    },
                                    onMoreClick = { onMoreClick(section) },
                                    activeShowId = activeShowId,
                                    isGlobalPlaying = isPlaying,
                                    isRefreshingAuth = playerState.isRefreshingAuth,
                                    isBuffering = playerState.isBuffering,
                                    modifier = Modifier.padding(bottom = 16.dp)
                                )
                            }
                            else -> {
                                // Any section type not matched above falls back to the featured
                                // layout with identical callbacks, so a new backend type still
                                // renders.
                                FeaturedSection(
                                    section = section,
                                    onShowClick = onShowClick,
                                    onPlayClick = { show ->
                                        val isTransitioning = (playerState.isRefreshingAuth || playerState.isBuffering)

                                        // 置灰拦截
                                        if (show.id == activeShowId && isTransitioning) {
                                            // nothing
                                        } else if (show.id == activeShowId) {
                                            // Same toggle rule as in the other sections, with no
                                            // per-episode check.
                                            playerViewModel.togglePlayPause()
                                        } else {
                                            // Fallback
                                            playGate.gate(show) {
                                                playerViewModel.playLatestEpisode(show)
                                            }
                                        }
                                    },
                                    onMoreClick = { onMoreClick(section) },
                                    activeShowId = activeShowId,
                                    isGlobalPlaying = isPlaying,
                                    isRefreshingAuth = playerState.isRefreshingAuth,
                                    isBuffering = playerState.isBuffering,
                                    modifier = Modifier.padding(bottom = 16.dp)
                                )
                            }
                        }
                    }

                    // 历史列表
                    if (recentPlays.isNotEmpty()) {
                        // The whole history is one lazy item, added only when there is at least
                        // one recent play. asReversed is a reversed view, not a copy, so [a, b, c]
                        // displays as c, b, a, putting the last entry of the list first.
                        item {
                            // 反转列表顺序
                            val reversedPlays = recentPlays.asReversed()

                            // 记住点击回调，避免重复创建
                            val onHistoryItemClick = remember(onEpisodeClick) {
                                { item: RecentPlay ->
                                    onEpisodeClick(item.episode, item.show)
                                }
                            }

                            // Tapping a row opens the episode through onEpisodeClick, with the
                            // lambda remembered per onEpisodeClick so it is not rebuilt on each
                            // recomposition.
                            HistorySection(
                                recentPlays = reversedPlays,
                                onEpisodeClick = onHistoryItemClick,
                                onPlayClick = { item ->
                                    val isTransitioning = (playerState.isRefreshingAuth || playerState.isBuffering)

                                    // 置灰拦截
                                    if (item.show.id == activeShowId && isTransitioning) {
                                        // nothing
                                    } else if (item.show.id == activeShowId) {
                                        // The match is by show id only, so tapping an older
                                        // episode of the current show toggles the current playback
                                        // instead of switching episodes.
                                        playerViewModel.togglePlayPause()
                                    } else {
                                        // Fallback
                                        playGate.gate(item.show) {
                                            // Unlike the sections, which call playLatestEpisode,
                                            // history replays the exact episode recorded in the
                                            // RecentPlay entry.
                                            playerViewModel.startPlay(item.episode, item.show)
                                        }
                                    }
                                },
                                activeShowId = activeShowId,
                                isGlobalPlaying = isPlaying,
                                isRefreshingAuth = playerState.isRefreshingAuth,
                                isBuffering = playerState.isBuffering,
                                modifier = Modifier.padding(bottom = 16.dp)
                            )
                        }
                    }

                    // A trailing item with zero height that sits after the history or the last
                    // section.
                    item { Spacer(modifier = Modifier.height(0.dp)) }
                }
            }
        }
    }

    // 播放限制弹窗
    PlayGateUI(state = playGate, onOpenUrl = onOpenUrl)
}
