/*
 * Builds the full-screen player from PlayerViewModel flows and the login and user flows of
 * UserManager. PlayerScreen keeps transcript settings and sheet flags in remembered state, passes
 * everything to the stateless PlayerScreenContent, and hosts the login, paywall and playlist
 * sheets. PlayerScreenContent draws the blurred cover under an overlay whose alpha comes from the
 * cover, then the top bar, the transcript pane, the seek slider, the transport buttons and a row
 * of speed, sleep-timer, settings and playlist controls. EpisodeMenu loads the collected flags
 * from the server when logged in and flips them through toggleCollection. Its PDF items get the
 * same login and paywall flags that the transcript prompts use, so both open one shared sheet.
 */
package com.evtanix.app.ui.player

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evtanix.app.data.SettingsManager
import com.evtanix.app.data.api.CollectionKeyRequest
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.api.UserDto
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PlayerState
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.model.Sentence
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.paywall.PaywallScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Full-screen player. It starts the transcript load for the current episode (again after a login,
 * which clears LOGIN_REQUIRED) and shows the login, paywall and playlist sheets.
 */
@Composable
fun PlayerScreen(
    viewModel: PlayerViewModel,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onNext: () -> Unit,
    onOpenUrl: (String, String) -> Unit = PlayerScreenOpenUrlNoOp,
    onOpenPdf: (String, String, String, String) -> Unit = PlayerScreenOpenPdfNoOp(),
    onNavigateToEpisode: () -> Unit = {},
    onNavigateToShow: () -> Unit = {},
) {
    // Each delegated value is read afresh on every recomposition of PlayerScreen.
    val playerState by viewModel.playerState.collectAsStateWithLifecycle()
    val transcript by viewModel.transcript.collectAsStateWithLifecycle()
    val transcriptStatus by viewModel.transcriptStatus.collectAsStateWithLifecycle()
    val transcriptErrorMessage by viewModel.transcriptErrorMessage.collectAsStateWithLifecycle()
    val playlistEpisodes by viewModel.playlistEpisodes.collectAsStateWithLifecycle()
    val showPlaylist by viewModel.showPlaylist.collectAsStateWithLifecycle()
    val sleepTimerRemaining by viewModel.sleepTimerRemaining.collectAsStateWithLifecycle()
    // The login and user flows stay as State objects rather than unwrapped values, because
    // PlayerScreenContent and EpisodeMenu take State parameters and read .value where they need
    // it.
    val isLoggedIn = UserManager.isLoggedIn.collectAsStateWithLifecycle()
    val userInfo = UserManager.userInfo.collectAsStateWithLifecycle()
    // episodeId is null while no episode is loaded; the effect and the retry action then do
    // nothing.
    val episodeId = playerState.currentEpisode?.id

    // Keying on the login flag reruns the load after a login. A transcript stuck on LOGIN_REQUIRED
    // is asked for again without the user tapping retry.
    LaunchedEffect(episodeId, isLoggedIn.value) {
        episodeId?.let(viewModel::loadTranscriptIfNeeded)
    }
    // System back runs the same onBack as the collapse arrow instead of the default back handling.
    BackHandler(onBack = onBack)

    // These are seeded from SettingsManager once, when PlayerScreen enters composition. remember
    // has no key, so later changes made elsewhere in SettingsManager are not picked up while the
    // screen stays composed.
    val showChineseTranslation = remember { mutableStateOf(SettingsManager.showTranslation) }
    val useLargeFont = remember { mutableStateOf(SettingsManager.largeFont) }
    val isAutoScrollEnabled = remember { mutableStateOf(SettingsManager.autoScroll) }
    // Passed to the transcript pane and to the auto-scroll menu item, which clears it before
    // toggling.
    val isUserScrolling = remember { mutableStateOf(false) }
    // The transcript prompts and the PDF gate share one login sheet and one paywall sheet.
    val showLoginSheet = remember { mutableStateOf(false) }
    val showPaywallSheet = remember { mutableStateOf(false) }
    // This scope lives as long as PlayerScreen. The sheets' URL callbacks launch their dismiss
    // actions in it, so those can suspend after the click handler returns.
    val scope = rememberCoroutineScope()

    PlayerScreenContent(
        playerState = playerState,
        transcript = transcript,
        transcriptStatus = transcriptStatus,
        transcriptErrorMessage = transcriptErrorMessage,
        sleepTimerRemaining = sleepTimerRemaining,
        showChineseTranslation = showChineseTranslation,
        useLargeFont = useLargeFont,
        isAutoScrollEnabled = isAutoScrollEnabled,
        isUserScrolling = isUserScrolling,
        isLoggedIn = isLoggedIn,
        userInfo = userInfo,
        showPdfLogin = showLoginSheet,
        showPdfPaywall = showPaywallSheet,
        onBack = onBack,
        onPlayPause = viewModel::togglePlayPause,
        onSeek = { viewModel.seekTo(it.toLong()) },
        onSkipBackward = viewModel::skipBackward,
        onSkipForward = viewModel::skipForward,
        onCycleSpeed = viewModel::cycleSpeed,
        onSpeedChange = viewModel::setSpeed,
        onSleepTimerSelect = viewModel::setSleepTimer,
        onPlaylistClick = viewModel::togglePlaylist,
        onClose = onClose,
        // Sentence times and the position are both in ms.
        onSentenceClick = { viewModel.seekTo(it.startTime) },
        onTranscriptAction = {
            when (transcriptStatus) {
                // A transcript that needs a login opens the shared login sheet.
                TranscriptStatus.LOGIN_REQUIRED -> showLoginSheet.value = true
                // An exhausted quota opens the shared paywall. Any other status falls through to
                // loading the current episode's transcript again.
                TranscriptStatus.QUOTA_EXCEEDED -> showPaywallSheet.value = true
                else -> episodeId?.let(viewModel::loadTranscriptIfNeeded)
            }
        },
        onNavigateToEpisode = onNavigateToEpisode,
        onNavigateToShow = onNavigateToShow,
        onOpenPdf = onOpenPdf,
    )

    // The sheet state is created inside the if, so it leaves composition when the flag goes false
    // and each opening starts from a new state. skipPartiallyExpanded opens the sheet fully
    // expanded.
    if (showLoginSheet.value) {
        val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        LoginBottomSheet(
            sheetState = loginSheetState,
            onDismiss = { showLoginSheet.value = false },
            onLoginSuccess = { showLoginSheet.value = false },
            onOpenUrl = { url, title ->
                scope.launch { LoginSheetDismissAction(loginSheetState, onOpenUrl, url, title, showLoginSheet)() }
            },
        )
    }
    // Built like the login sheet, with its own state recreated each time the paywall opens.
    if (showPaywallSheet.value) {
        val paywallSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        PaywallScreen(
            sheetState = paywallSheetState,
            onDismiss = { showPaywallSheet.value = false },
            onOpenUrl = { url, title ->
                scope.launch { PaywallSheetDismissAction(paywallSheetState, onOpenUrl, url, title, showPaywallSheet)() }
            },
        )
    }
    // The flag comes from the view model. Dismissing the sheet and picking an episode both go back
    // through the view model, which owns the playlist state.
    if (showPlaylist) {
        PlaylistSheet(
            episodes = playlistEpisodes,
            playerState = playerState,
            onDismiss = viewModel::hidePlaylist,
            onEpisodeClick = viewModel::playFromPlaylist,
        )
    }
}

/** Stateless player body; the callbacks are in the order of PreviewBackAction..PreviewTranscriptAction. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PlayerScreenContent(
    playerState: PlayerState,
    transcript: List<Sentence>,
    transcriptStatus: TranscriptStatus,
    transcriptErrorMessage: String?,
    sleepTimerRemaining: Long?,
    showChineseTranslation: MutableState<Boolean>,
    useLargeFont: MutableState<Boolean>,
    isAutoScrollEnabled: MutableState<Boolean>,
    isUserScrolling: MutableState<Boolean>,
    isLoggedIn: State<Boolean>,
    userInfo: State<UserDto?>,
    showPdfLogin: MutableState<Boolean>,
    showPdfPaywall: MutableState<Boolean>,
    onBack: () -> Unit,
    onPlayPause: () -> Unit,
    onSeek: (Float) -> Unit,
    onSkipBackward: () -> Unit,
    onSkipForward: () -> Unit,
    onCycleSpeed: () -> Unit,
    onSpeedChange: (Float) -> Unit,
    onSleepTimerSelect: (Long?) -> Unit = PlayerScreenContentSleepTimerSelectNoOp(),
    onPlaylistClick: () -> Unit,
    onClose: () -> Unit,
    onSentenceClick: (Sentence) -> Unit,
    onTranscriptAction: () -> Unit,
    onNavigateToEpisode: () -> Unit = PlayerScreenContentNavigateToEpisodeNoOp(),
    onNavigateToShow: () -> Unit = PlayerScreenContentNavigateToShowNoOp(),
    onOpenPdf: (String, String, String, String) -> Unit = PlayerScreenContentOpenPdfNoOp(),
) {
    // The Context is read during composition because the produceState block and the menu actions
    // need it outside any composable call.
    val context = LocalContext.current
    val episode = playerState.currentEpisode
    val show = playerState.currentShow
    // The episode cover wins and the show cover is the fallback. With neither, the black
    // background of the outer Box shows through.
    val coverUrl = episode?.cover ?: show?.cover
    // produceState remembers its value without the key and only restarts the producer when
    // coverUrl changes. The value starts at 0.55f, and a switch to a null cover keeps the last
    // computed alpha instead of going back to 0.55f.
    val overlayAlpha by produceState(0.55f, coverUrl) {
        if (coverUrl != null) value = BlurCoverAlphaLoader(context, coverUrl)()
    }
    // While auth is refreshing or the player is buffering, the play button shows a spinner in
    // place of the play or pause icon but stays clickable.
    val isLoading = playerState.isRefreshingAuth || playerState.isBuffering

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Modifier.blur draws blurred only on Android 12 and later; older versions draw the cover
        // unblurred under the overlay.
        AsyncImage(
            model = coverUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize().blur(40.dp),
        )
        // Dims the cover by the luminance-based alpha so the white text and icons on top stay
        // readable.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = overlayAlpha)))
        // The padding keeps the controls clear of the status bar and the navigation bar, while the
        // cover and overlay behind still fill the whole screen.
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // Top bar: collapse, the title with faded edges, the overflow menu and close.
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.Default.KeyboardArrowDown, "收起", tint = Color.White) }
                // weight(1f) gives the title all the width left between the collapse button on the
                // left and the menu and close buttons on the right.
                Box(
                    Modifier.weight(1f).graphicsLayer(GraphicsLayerOffscreen).drawWithContent(FadeEdgesDrawWithContent),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title is the episode's chinaName, then its name, then the show name,
                    // then an empty string. basicMarquee scrolls a title too long for one line.
                    Text(
                        text = episode?.let { it.chinaName ?: it.name } ?: show?.name.orEmpty(),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        modifier = Modifier.basicMarquee(),
                    )
                }
                // The overflow menu is only shown while an episode is loaded, since all its items
                // act on that episode.
                if (episode != null) {
                    EpisodeMenu(episode, show, isLoggedIn, userInfo, showPdfLogin, showPdfPaywall, onNavigateToEpisode, onNavigateToShow, onOpenPdf)
                }
                IconButton(onClick = onClose) { Icon(Icons.Default.Close, "关闭", tint = Color.White) }
            }

            // weight(1f) gives the transcript whatever height is left after the top bar and the
            // controls below it.
            TranscriptPane(
                transcript = transcript,
                status = transcriptStatus,
                errorMessage = transcriptErrorMessage,
                positionMs = playerState.currentPosition,
                showChineseTranslation = showChineseTranslation,
                useLargeFont = useLargeFont,
                isAutoScrollEnabled = isAutoScrollEnabled,
                isUserScrolling = isUserScrolling,
                onSentenceClick = onSentenceClick,
                onAction = onTranscriptAction,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )

            // Progress: the thumb follows a drag locally and seeks when it is released.
            var dragValue by remember { mutableStateOf<Float?>(null) }
            // Clamping the duration to at least 1 ms keeps the slider range non-empty. A duration
            // of 0 gives the range 0f..1f, with the thumb held at 0.
            val durationMs = playerState.duration.coerceAtLeast(1L).toFloat()
            // During a drag the thumb follows dragValue and ignores position updates. The value is
            // clamped so a position past the duration cannot leave the range.
            Slider(
                value = (dragValue ?: playerState.currentPosition.toFloat()).coerceIn(0f, durationMs),
                onValueChange = { dragValue = it },
                onValueChangeFinished = {
                    dragValue?.let(onSeek)
                    dragValue = null
                },
                valueRange = 0f..durationMs,
                modifier = Modifier.padding(horizontal = 20.dp),
            )
            Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // While dragging, the left label shows the drag target instead of the playback
                // position, so the user sees where the seek will land.
                Text(formatTime(dragValue?.toLong() ?: playerState.currentPosition), color = Color.White, style = MaterialTheme.typography.labelSmall)
                Text(formatTime(playerState.duration), color = Color.White, style = MaterialTheme.typography.labelSmall)
            }

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onSkipBackward) { Icon(Icons.Default.FastRewind, "后退15秒", tint = Color.White) }
                IconButton(onClick = onPlayPause, modifier = Modifier.size(64.dp)) {
                    // isLoading decides between the spinner and the play or pause icon; isPlaying
                    // picks the icon and its description.
                    if (isLoading) {
                        CircularProgressIndicator(Modifier.size(32.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Icon(
                            if (playerState.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            if (playerState.isPlaying) "暂停" else "播放",
                            tint = Color.White,
                            modifier = Modifier.size(48.dp),
                        )
                    }
                }
                IconButton(onClick = onSkipForward) { Icon(Icons.Default.FastForward, "前进30秒", tint = Color.White) }
            }

            // Bottom row: speed, sleep timer, transcript settings and playlist, spaced evenly.
            Row(
                Modifier.fillMaxWidth().padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Speed: a tap cycles, a long press picks.
                Box {
                    // Each menu flag is remembered inside its own Box, so opening one menu does
                    // not recompose the others.
                    val showSpeedMenu = remember { mutableStateOf(false) }
                    // The label prints the Float as it is: 1.25f shows as "1.25x" and 1f as
                    // "1.0x".
                    Text(
                        "${playerState.playbackSpeed}x",
                        color = Color.White,
                        modifier = Modifier
                            .combinedClickable(onClick = onCycleSpeed, onLongClick = { showSpeedMenu.value = true })
                            .padding(12.dp),
                    )
                    DropdownMenu(expanded = showSpeedMenu.value, onDismissRequest = { showSpeedMenu.value = false }) {
                        // Long press offers these fixed speeds; picking one sets it and closes the
                        // menu.
                        listOf(0.75f, 1f, 1.25f, 1.5f, 2f).forEach { speed ->
                            DropdownMenuItem(text = { Text("${speed}x") }, onClick = {
                                onSpeedChange(speed)
                                showSpeedMenu.value = false
                            })
                        }
                    }
                }
                // Sleep timer: null turns it off, 0 stops at the end of the episode.
                Box {
                    val showSleepMenu = remember { mutableStateOf(false) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { showSleepMenu.value = true }) { Icon(Icons.Default.Timer, "定时关闭", tint = Color.White) }
                        // The remaining time is in seconds and formatTime takes milliseconds,
                        // hence the × 1000. 900 shows as "15:00", and 0 shows the end-of-episode
                        // label instead of a time.
                        sleepTimerRemaining?.let {
                            Text(if (it == 0L) "播完本集" else formatTime(it * 1000), color = Color.White, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                    DropdownMenu(expanded = showSleepMenu.value, onDismissRequest = { showSleepMenu.value = false }) {
                        // The values are seconds: 900, 1800 and 3600 are 15, 30 and 60 minutes.
                        // null turns the timer off and 0 stops at the end of the episode.
                        listOf(
                            SleepTimerOption("关闭", null),
                            SleepTimerOption("播完本集", 0),
                            SleepTimerOption("15分钟", 900),
                            SleepTimerOption("30分钟", 1800),
                            SleepTimerOption("60分钟", 3600),
                        ).forEach { option ->
                            DropdownMenuItem(
                                text = { Text(option.label) },
                                onClick = SleepTimerOptionSelected(onSleepTimerSelect, option, showSleepMenu),
                            )
                        }
                    }
                }
                // Transcript settings, kept in SettingsManager.
                Box {
                    val showSettingsMenu = remember { mutableStateOf(false) }
                    IconButton(onClick = { showSettingsMenu.value = true }) { Icon(Icons.Default.Tune, "文稿设置", tint = Color.White) }
                    DropdownMenu(expanded = showSettingsMenu.value, onDismissRequest = { showSettingsMenu.value = false }) {
                        DropdownMenuItem(
                            text = { Text("显示中文") },
                            onClick = ToggleTranslationAction(showChineseTranslation),
                            trailingIcon = { TranslationCheckIcon(showChineseTranslation) },
                        )
                        // FontSizeLabel is a composable function object, so it is invoked with ()
                        // inside the text slot.
                        DropdownMenuItem(text = { FontSizeLabel(useLargeFont)() }, onClick = ToggleLargeFontAction(useLargeFont))
                        // Clears isUserScrolling before flipping auto scroll, so a toggle never
                        // keeps a stale manual-scroll flag.
                        DropdownMenuItem(
                            text = { Text("自动滚动") },
                            onClick = {
                                isUserScrolling.value = false
                                setAutoScroll(isAutoScrollEnabled, !isAutoScrollEnabled.value)
                            },
                            trailingIcon = { if (isAutoScrollEnabled.value) Icon(Icons.Default.Check, null, Modifier.size(18.dp)) },
                        )
                    }
                }
                // Only toggles the view model's playlist flag; PlayerScreen shows the sheet when
                // it is set.
                IconButton(onClick = onPlaylistClick) { Icon(Icons.AutoMirrored.Filled.QueueMusic, "播放列表", tint = Color.White) }
            }
        }
    }
}

/** Overflow menu of the playing episode; the collected flags are read from the server on open. */
@Composable
private fun EpisodeMenu(
    episode: Episode,
    show: PodcastShow?,
    isLoggedIn: State<Boolean>,
    userInfo: State<UserDto?>,
    showPdfLogin: MutableState<Boolean>,
    showPdfPaywall: MutableState<Boolean>,
    onNavigateToEpisode: () -> Unit,
    onNavigateToShow: () -> Unit,
    onOpenPdf: (String, String, String, String) -> Unit = EpisodeMenuOpenPdfNoOp,
) {
    // The click lambdas below are not composable, so the Context, the scope and the clipboard are
    // all read during composition and passed into the action objects.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showMenu = remember { mutableStateOf(false) }
    // Keyed by the episode id and the show ISBN, so switching episode or show resets the flag to
    // false until the server check answers.
    val isEpisodeCollected = remember(episode.id) { mutableStateOf(false) }
    val isShowCollected = remember(show?.isbn) { mutableStateOf(false) }
    // Reruns when the episode, the show or the login state changes. Logged out, the check is
    // skipped and the flags keep their current values.
    LaunchedEffect(episode.id, show?.isbn, isLoggedIn.value) {
        if (!isLoggedIn.value) return@LaunchedEffect
        val api = NetworkClient.apiService
        // Type 2 with the episode's uniqueKey and type 1 with the show's ISBN, matching
        // toggleEpisodeCollection and toggleShowCollection. runCatching drops a failed check and
        // leaves the flag unchanged.
        episode.uniqueKey?.let { key -> runCatching { isEpisodeCollected.value = api.checkCollection(2, key).exist } }
        show?.isbn?.let { isbn -> runCatching { isShowCollected.value = api.checkCollection(1, isbn).exist } }
    }
    Box {
        IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, "更多", tint = Color.White) }
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            // The episode collect item appears only when the episode has a uniqueKey to collect
            // by.
            episode.uniqueKey?.let { key ->
                DropdownMenuItem(
                    text = { CollectEpisodeLabel(isEpisodeCollected)() },
                    onClick = ToggleEpisodeCollectionAction(showMenu, scope, key, context, isEpisodeCollected),
                    leadingIcon = { EpisodeCollectedIcon(isEpisodeCollected)() },
                )
            }
            // The show collect item appears only when a show with an ISBN is known.
            show?.isbn?.let { isbn ->
                DropdownMenuItem(
                    text = { ShowCollectedLabel(isShowCollected)() },
                    onClick = ToggleShowCollectionAction(showMenu, scope, isbn, context, isShowCollected),
                    leadingIcon = { ShowCollectedIcon(isShowCollected)() },
                )
            }
            DropdownMenuItem(text = { Text("查看单集") }, onClick = CloseMenuAndNavigateToEpisode(onNavigateToEpisode, showMenu))
            DropdownMenuItem(text = { Text("查看节目") }, onClick = CloseMenuAndNavigateToShow(onNavigateToShow, showMenu))
            DropdownMenuItem(text = { Text("分享") }, onClick = ShareEpisodeAction(context, showMenu, episode.id))
            // LocalClipboardManager.current is read here, during composition, because the action
            // runs later from a non-composable click.
            DropdownMenuItem(text = { Text("复制链接") }, onClick = CopyEpisodeLinkAction(LocalClipboardManager.current, episode.id, showMenu))
            // Each PDF item appears only for a non-null, non-empty URL: pdf opens the English PDF
            // and pdfCn the Chinese-English one, each with the episode id and name.
            episode.pdf?.takeIf { it.isNotEmpty() }?.let { pdf ->
                DropdownMenuItem(
                    text = { Text("PDF") },
                    onClick = OpenEpisodePdfAction(pdf, episode.id, showMenu, scope, isLoggedIn, showPdfLogin, userInfo, showPdfPaywall, context, onOpenPdf, episode.name),
                )
            }
            episode.pdfCn?.takeIf { it.isNotEmpty() }?.let { pdfCn ->
                DropdownMenuItem(
                    text = { Text("PDF (CN-EN)") },
                    onClick = OpenEpisodePdfCnAction(pdfCn, episode.id, showMenu, scope, isLoggedIn, showPdfLogin, userInfo, showPdfPaywall, context, onOpenPdf, episode.name),
                )
            }
        }
    }
}

/** Collection type 2 is an episode, keyed by its unique key. */
internal fun toggleEpisodeCollection(scope: CoroutineScope, episodeUniqueKey: String, context: Context, isEpisodeCollected: MutableState<Boolean>) =
    toggleCollection(scope, CollectionKeyRequest(episodeUniqueKey, 2), context, isEpisodeCollected)

/** Collection type 1 is a show, keyed by its ISBN. */
internal fun toggleShowCollection(scope: CoroutineScope, showIsbn: String, context: Context, isShowCollected: MutableState<Boolean>) =
    toggleCollection(scope, CollectionKeyRequest(showIsbn, 1), context, isShowCollected)

/**
 * Adds or removes the collection entry depending on the current flag, and flips the flag only
 * after the call returns. A failed call leaves the flag as it was and shows a failure toast. The
 * work runs in the caller's composition scope, so it is cancelled when that scope leaves.
 */
private fun toggleCollection(scope: CoroutineScope, request: CollectionKeyRequest, context: Context, isCollected: MutableState<Boolean>) {
    scope.launch {
        try {
            if (isCollected.value) {
                NetworkClient.apiService.removeCollection(request)
            } else {
                NetworkClient.apiService.addCollection(request)
            }
            // The flag flips only after the request returns without throwing.
            isCollected.value = !isCollected.value
            // The toast reads the flag after the flip, so a successful add shows the collected
            // message and a successful remove shows the removed one.
            Toast.makeText(context, if (isCollected.value) "已收藏" else "已取消收藏", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }
}

/** Brighter covers get a darker overlay, so the white text stays readable. */
internal fun luminanceToAlpha(luminance: Double): Float = (0.35 + 0.45 * luminance).toFloat().coerceIn(0.35f, 0.8f)

/** 65000 ms gives "01:05"; an hour or more gives "1:00:05". */
internal fun formatTime(ms: Long): String {
    // Negative input is clamped to 0, and integer division drops the leftover milliseconds: 65999
    // ms gives 65 s.
    val s = ms.coerceAtLeast(0L) / 1000
    // 3725000 ms is 3725 s, which reaches 3600, so it prints "1:02:05". 65000 ms is 65 s and
    // prints "01:05". Below an hour the minutes stay at 59 or less.
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s % 3600 / 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
}

/**
 * Renders the player body offline with a logged-out user and a loaded two-sentence transcript.
 * Every callback is a preview placeholder, so nothing reaches a view model.
 */
@Preview
@Composable
private fun PlayerScreenContentPreview() {
    // 300000 ms is 5 minutes. With the position at 5000 ms, the slider labels read "00:05" and
    // "05:00", and the first sentence, which spans 0 to 4000 ms, is already past.
    val episode = Episode(id = "1", channelId = "1", name = "A walk in the park", duration = 300_000, audioPath = "")
    PlayerScreenContent(
        playerState = PlayerState(currentEpisode = episode, currentPosition = 5_000, duration = 300_000),
        transcript = listOf(
            Sentence("1", "1", "Welcome to the show.", "欢迎收听本节目。", 0, 4_000),
            Sentence("2", "1", "Today we take a walk in the park.", "今天我们去公园散步。", 4_000, 9_000),
        ),
        transcriptStatus = TranscriptStatus.LOADED,
        transcriptErrorMessage = null,
        sleepTimerRemaining = null,
        showChineseTranslation = remember { mutableStateOf(true) },
        useLargeFont = remember { mutableStateOf(false) },
        isAutoScrollEnabled = remember { mutableStateOf(true) },
        isUserScrolling = remember { mutableStateOf(false) },
        isLoggedIn = remember { mutableStateOf(false) },
        userInfo = remember { mutableStateOf(null) },
        showPdfLogin = remember { mutableStateOf(false) },
        showPdfPaywall = remember { mutableStateOf(false) },
        onBack = PreviewBackAction,
        onPlayPause = PreviewPlayPauseAction,
        onSeek = PreviewSeekAction,
        onSkipBackward = PreviewSkipBackwardAction,
        onSkipForward = PreviewSkipForwardAction,
        onCycleSpeed = PreviewCycleSpeedAction,
        onSpeedChange = PreviewSpeedChangeAction,
        onSleepTimerSelect = PreviewSleepTimerSelectAction,
        onPlaylistClick = PreviewPlaylistClickAction,
        onClose = PreviewCloseAction,
        onSentenceClick = PreviewSentenceClickAction,
        onTranscriptAction = PreviewTranscriptAction,
    )
}
