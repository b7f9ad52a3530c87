/*
 * Turns a chosen show or episode into playback on the shared ExoPlayerManager and mirrors
 * playback, transcript, playlist, recent plays and sleep timer state into StateFlows for the UI to
 * collect. Playback enters through playLatestEpisode or startPlay. Those either play the episode's
 * audioPath directly or first fetch an auth URL by uniqueKey. Network errors reported by the
 * player loop back through handlePlaybackError, which fetches a fresh URL up to three times. A
 * polling coroutine started in init runs every 500 ms to publish the position, enforce the preview
 * limit for logged-out users and save the position into recent plays every 3 s. Recent plays are
 * read from local storage in init, and the final entry restores the mini player before anything is
 * loaded into the player.
 */
package com.evtanix.app.ui.player

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.PlayerState
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.model.RecentPlay
import com.evtanix.app.data.model.Sentence
import com.evtanix.app.data.player.ExoPlayerManager
import com.evtanix.app.data.player.PreviewLimitManager
import com.evtanix.app.data.player.PreviewLimitReachedEvent
import com.evtanix.app.data.repository.PlayerRepository
import com.evtanix.app.data.repository.RecentPlayManager
import com.evtanix.app.data.repository.ShowRepository
import com.evtanix.app.data.repository.TranscriptException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Extends AndroidViewModel so getApplication() supplies the Context that RecentPlayManager and
 * ExoPlayerManager.init need.
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "PlayerEngine"
    }

    private val repository = PlayerRepository()
    /**
     * Refers to the ExoPlayerManager object itself rather than a new instance, so every call here
     * acts on one player shared across the process, and onCleared releases that shared player.
     */
    private val exoPlayer = ExoPlayerManager

    // ─── Playback State ──────────────────────────────────────────────

    private val _playerState = MutableStateFlow(PlayerState())
    val playerState = _playerState.asStateFlow()

    // ─── Transcript State ────────────────────────────────────────────

    private val _transcript = MutableStateFlow<List<Sentence>>(emptyList())
    val transcript = _transcript.asStateFlow()

    /**
     * Moves to LOADING when a load starts, then to LOADED, EMPTY, ERROR or the status carried by a
     * TranscriptException; resetPlayback returns it to IDLE.
     */
    private val _transcriptStatus = MutableStateFlow(TranscriptStatus.IDLE)
    val transcriptStatus = _transcriptStatus.asStateFlow()
    /**
     * Holds the failure message of the last transcript load and is cleared whenever a load starts
     * or succeeds.
     */
    private val _transcriptErrorMessage = MutableStateFlow<String?>(null)
    val transcriptErrorMessage = _transcriptErrorMessage.asStateFlow()

    // ─── Recent Plays ────────────────────────────────────────────────

    private val _recentPlays = MutableStateFlow<List<RecentPlay>>(emptyList())
    val recentPlays = _recentPlays.asStateFlow()


    // ─── Playlist ────────────────────────────────────────────────────

    private val _playlistEpisodes = MutableStateFlow<List<Episode>>(emptyList())
    val playlistEpisodes = _playlistEpisodes.asStateFlow()

    /**
     * Flipped by togglePlaylist; turning it on may start a playlist reload.
     */
    private val _showPlaylist = MutableStateFlow(false)
    val showPlaylist = _showPlaylist.asStateFlow()

    // ─── Sleep Timer ────────────────────────────────────────────────

    private val _sleepTimerRemaining = MutableStateFlow<Long?>(null)
    /**
     * Seconds left on a countdown; 0 means the timer is set to stop at the end of the episode, and
     * null means no timer.
     */
    val sleepTimerRemaining = _sleepTimerRemaining.asStateFlow()

    private val _sleepTimerDuration = MutableStateFlow<Long?>(null)
    /**
     * The length the user chose, kept until the countdown fires, the timer is cancelled, or the
     * end-of-episode stop is used up.
     */
    val sleepTimerDuration = _sleepTimerDuration.asStateFlow()

    private val showRepository = ShowRepository()

    /**
     * Used by startPlay to decide whether the episode changed.
     */
    private var currentEpisodeId: String? = null  // track episode for reset logic
    // The episode whose transcript was last requested, kept apart so that loading it does not
    // mark the episode as started.
    private var transcriptEpisodeId: String? = null
    /**
     * Caps how many fresh auth URLs handlePlaybackError fetches; the counter below returns to 0 on
     * each new episode and after each successful play call.
     */
    private val maxAuthRetries = 3
    private var authRetryCount = 0
    /**
     * Wall-clock time of the last position save; polling compares against it to save at most every
     * 3 s.
     */
    private var lastPositionSaveTime = 0L
    /**
     * Holds the delayed publication of the recent-plays list, so a second new episode within a
     * second replaces the pending update instead of stacking another.
     */
    private var pendingRecentPlaysJob: Job? = null
    private var loadPlaylistJob: Job? = null
    private var transcriptJob: Job? = null
    private var sleepTimerJob: Job? = null

    /**
     * Set only after a successful playlist load; togglePlaylist compares these ids with the
     * current show and episode to skip needless reloads.
     */
    private var lastLoadedIsbn: String? = null
    private var lastLoadedEpisodeId: String? = null

    // Sleep timer state — tracks whether to stop on playback end vs countdown
    private var stopOnEnd = false

    // ─── Initialize ExoPlayer ────────────────────────────────────────

    init {
        val app = getApplication<Application>()
        // Loads synchronously on construction; the list is read again by startPlay to find a saved
        // resume position.
        _recentPlays.value = RecentPlayManager.load(app)
        Log.d(TAG, "Loaded ${_recentPlays.value.size} recent plays from local storage")

        // Restore last play so mini player is visible on launch
        val lastPlay = _recentPlays.value.lastOrNull()
        if (lastPlay != null) {
            Log.d(TAG, "Restoring last play: episode=${lastPlay.episode.name}, show=${lastPlay.show.name}, pos=${lastPlay.playPosition}")
            // Restores only the displayed state. No media is handed to the player, which is why
            // togglePlayPause checks hasMedia and calls startPlay when it is false.
            _playerState.value = _playerState.value.copy(
                currentEpisode = lastPlay.episode,
                currentShow = lastPlay.show,
                currentPosition = lastPlay.playPosition,
                duration = lastPlay.episode.duration,
            )
            // Setting the id here means a later startPlay for the same restored episode is not
            // treated as a change, so it does not re-add the recent play or reset the transcript.
            currentEpisodeId = lastPlay.episode.id
        } else {
            Log.d(TAG, "No recent plays to restore, mini player will be hidden")
        }

        // Player callbacks arrive through this listener and only update StateFlows or delegate to
        // handlePlaybackError.
        exoPlayer.init(app, object : ExoPlayerManager.OnPlayerEventListener {
            override fun onError(errorCode: Int) {
                Log.w(TAG, "ExoPlayer error: ${PlaybackException.getErrorCodeName(errorCode)}")
                // Network and HTTP errors (2001, 2002, 2004): retry with a fresh auth URL
                if (errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                    errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                    errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    // Only these three network and HTTP codes trigger a refetch of the URL; every
                    // other error code is only logged.
                    handlePlaybackError()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Log.d(TAG, "isPlaying changed: $isPlaying")
                // Real playback clears the refreshing flag; a pause keeps whatever value an
                // in-flight auth refresh has set.
                _playerState.value = _playerState.value.copy(
                    isPlaying = isPlaying,
                    isRefreshingAuth = if (isPlaying) false else _playerState.value.isRefreshingAuth,
                )
            }

            override fun onBufferingChanged(isBuffering: Boolean) {
                Log.d(TAG, "buffering: $isBuffering")
                _playerState.value = _playerState.value.copy(isBuffering = isBuffering)
            }

            override fun onPlaybackEnded() {
                Log.d(TAG, "playback ended, stopOnEnd=$stopOnEnd")
                // In end-of-episode mode the player has already stopped, so only the timer mode
                // and its display are cleared here.
                if (stopOnEnd) {
                    stopOnEnd = false
                    _sleepTimerDuration.value = null
                    _sleepTimerRemaining.value = null
                }
            }
        })

        // Runs for the lifetime of viewModelScope and is cancelled with it in onCleared.
        startPositionPolling()
    }

    // ─── Play a Show (called from Detail/Card) ───────────────────────

    fun playLatestEpisode(show: PodcastShow) {
        val isbn = show.isbn
        // A show with a null or blank ISBN is ignored and the player state is left untouched.
        if (isbn.isNullOrBlank()) {
            Log.w(TAG, "Show ${show.name} has no ISBN, cannot fetch episode")
            return
        }

        Log.d(TAG, "playLatestEpisode: show=${show.name}, isbn=$isbn, isCourse=${show.isCourse}")

        // Set show info immediately so MiniPlayer appears
        _playerState.value = _playerState.value.copy(
            currentEpisode = null,
            currentShow = show,
            isRefreshingAuth = true,
        )

        // Every failure path below sets currentShow to null, which undoes the show set just above
        // so the mini player disappears again.
        viewModelScope.launch {
            if (show.isCourse) {
                // Course: fetch episode list, sorted desc, take the latest (index 0)
                showRepository.fetchEpisodes(isbn, order = "desc")
                    .onSuccess { episodes ->
                        val episode = episodes.firstOrNull()
                        // The list is requested in descending order, so the first element is taken
                        // as the newest episode; an empty list is handled like a failed fetch.
                        if (episode != null) {
                            Log.d(TAG, "Course last episode: id=${episode.id}, name=${episode.name}")
                            startPlay(episode, show)
                        } else {
                            Log.w(TAG, "Course show ${show.name} has no episodes")
                            _playerState.value = _playerState.value.copy(isPlaying = false, currentShow = null, isRefreshingAuth = false)
                        }
                    }
                    .onFailure { e ->
                        Log.e(TAG, "Failed to fetch course episodes: ${e.message}")
                        _playerState.value = _playerState.value.copy(isPlaying = false, currentShow = null, isRefreshingAuth = false)
                    }
            } else {
                // Non-course: fetch latest episode
                repository.fetchLatestEpisode(isbn)
                    .onSuccess { episode ->
                        Log.d(TAG, "Fetched episode: id=${episode.id}, name=${episode.name}")
                        startPlay(episode, show)
                    }
                    .onFailure { e ->
                        Log.e(TAG, "Failed to fetch latest episode: ${e.message}")
                        _playerState.value = _playerState.value.copy(isPlaying = false, currentShow = null, isRefreshingAuth = false)
                    }
            }
        }
    }

    fun startPlay(episode: Episode, show: PodcastShow) {
        // Compared against the id of the last started or restored episode. For example, a restored
        // id "42" followed by startPlay for episode "42" gives false, so the retry count, recent
        // plays and transcript are kept.
        val changingEpisode = currentEpisodeId != episode.id
        if (changingEpisode) {
            authRetryCount = 0
            currentEpisodeId = episode.id
            Log.d(TAG, "New episode, reset retry count and load transcript")

            // Schedule recent plays addition — only commit to UI after 1s
            val newRecent = RecentPlay(episode, show, 0)
            // RecentPlayManager.add writes to storage right away and returns the new list; only
            // the published UI list waits one second.
            val updated = RecentPlayManager.add(getApplication(), newRecent)
            pendingRecentPlaysJob?.cancel()
            pendingRecentPlaysJob = viewModelScope.launch {
                delay(1000)
                _recentPlays.value = updated
            }
        }

        // ⚠️ audioFrom: 1=源站站 (直接播放 audio_path), 其他=认证站
        Log.d(TAG, "startPlay: episode=${episode.name}, show=${show.name}, audioFrom=${show.audioFrom}")

        // Recover saved position from recent plays
        val savedPlay = _recentPlays.value.find { it.episode.id == episode.id }
        // Looks up the list that is still published, because the delayed update above has not run
        // yet, so a previously saved position is found here.
        val savedPosition = savedPlay?.playPosition ?: 0L
        // If less than 3 seconds remain, start over instead of resuming past near-end
        val startPosition = if (episode.duration - savedPosition > 3000L) savedPosition else 0L

        // Update player state
        _playerState.value = _playerState.value.copy(
            currentEpisode = episode,
            currentShow = show,
            duration = episode.duration,
            isRefreshingAuth = true,
        )

        // Reset transcript if new episode
        if (changingEpisode) {
            // Only a changed episode clears the transcript and shows LOADING; fetching it is left
            // to loadTranscriptIfNeeded.
            _transcript.value = emptyList()
            _transcriptStatus.value = TranscriptStatus.LOADING
            _transcriptErrorMessage.value = null
        }

        // When audioFrom is 1 and audioPath is non-empty, the path is played directly; every other
        // case needs an auth URL fetched by the episode's uniqueKey.
        viewModelScope.launch {
            // ── 源站站: 直接播放 audio_path
            if (show.audioFrom == 1 && episode.audioPath.isNotEmpty()) {
                Log.d(TAG, "Playing from source directly: ${episode.audioPath}")
                exoPlayer.play(
                    uri = episode.audioPath,
                    startPosition = startPosition,
                    title = episode.chinaName ?: episode.name,
                    artist = show.chinaDesc ?: show.name,
                    artworkUri = episode.cover ?: show.cover,
                )
                // A direct play counts as success and clears earlier retries.
                authRetryCount = 0
                return@launch
            }

            // ── 认证站: 获取 auth_url
            val uniqueKey = episode.uniqueKey
            // Without a uniqueKey no auth URL can be requested, so the attempt ends here without a
            // network call.
            if (uniqueKey == null) {
                Log.w(TAG, "Episode '${episode.id}' has no unique_key, cannot fetch auth URL")
                _playerState.value = _playerState.value.copy(isPlaying = false)
                return@launch
            }

            Log.d(TAG, "Fetching auth URL for episode uniqueKey=$uniqueKey...")
            repository.fetchPlayAuthUrl(uniqueKey)
                .onSuccess { authUrl ->
                    Log.d(TAG, "Loading auth URL into ExoPlayer: ${authUrl.take(80)}...")
                    exoPlayer.play(
                        uri = authUrl,
                        startPosition = startPosition,
                        title = episode.chinaName ?: episode.name,
                        artist = show.chinaDesc ?: show.name,
                        artworkUri = episode.cover ?: show.cover,
                    )
                    authRetryCount = 0
                    // Moving the save time forward keeps polling from saving a position until at
                    // least 3 s after this play call.
                    lastPositionSaveTime = System.currentTimeMillis()
                    Log.d(TAG, "ExoPlayer started playing")
                }
                .onFailure { e ->
                    Log.e(TAG, "Failed to fetch auth URL: ${e.message}")
                    // Clearing both flags hides the refreshing indicator and shows the episode as
                    // not playing.
                    _playerState.value = _playerState.value.copy(isPlaying = false, isRefreshingAuth = false)
                }
        }
    }

    /**
     * Load transcript if needed.
     */
    fun loadTranscriptIfNeeded(episodeIdStr: String) {
        // Reloads when the id differs or the list is empty. An earlier EMPTY or ERROR result also
        // leaves the list empty, so calling again for the same episode retries the fetch.
        if (transcriptEpisodeId != episodeIdStr || _transcript.value.isEmpty()) {
            transcriptEpisodeId = episodeIdStr
            _transcript.value = emptyList()
            _transcriptStatus.value = TranscriptStatus.LOADING
            _transcriptErrorMessage.value = null
            loadTranscript(episodeIdStr)
        }
    }

    private fun loadTranscript(episodeIdStr: String) {
        // Cancelling the previous job stops an older response from overwriting the transcript of a
        // newer episode.
        transcriptJob?.cancel()
        transcriptJob = viewModelScope.launch {
            // An id that is not an integer ends the job without a request and without changing the
            // status set by the caller.
            val epId = episodeIdStr.toIntOrNull() ?: return@launch
            Log.d(TAG, "Loading transcript for episode ID: $epId")
            repository.fetchTranscript(epId)
                .onSuccess { sentences ->
                    Log.d(TAG, "Loaded ${sentences.size} sentences from API")
                    _transcript.value = sentences
                    _transcriptStatus.value = if (sentences.isEmpty()) {
                        TranscriptStatus.EMPTY
                    } else {
                        TranscriptStatus.LOADED
                    }
                    _transcriptErrorMessage.value = null
                }
                .onFailure { e ->
                    Log.e(TAG, "Failed to load transcript: ${e.message}")
                    // A TranscriptException supplies its own status; any other throwable maps to
                    // ERROR.
                    val transcriptError = e as? TranscriptException
                    _transcriptStatus.value = transcriptError?.status ?: TranscriptStatus.ERROR
                    _transcriptErrorMessage.value = e.message
                }
        }
    }

    // ─── Playback Controls ────────────────────────────────────────────

    fun togglePlayPause() {
        // If no media loaded in player (e.g. after app restart), reload from saved state
        if (!exoPlayer.hasMedia) {
            // The state restored in init, or the last played episode, is replayed through
            // startPlay, which resumes from the saved position; with no episode or show the call
            // does nothing.
            val state = _playerState.value
            val episode = state.currentEpisode ?: return
            val show = state.currentShow ?: return
            Log.d(TAG, "No media loaded, restarting playback")
            startPlay(episode, show)
            return
        }
        if (exoPlayer.isPlaying) {
            Log.d(TAG, "Pause requested")
            exoPlayer.pause()
        } else {
            // Check preview limit before resuming
            val episode = _playerState.value.currentEpisode
            // A paused preview cannot be resumed once it is at or past the limit. For example,
            // previewDuration 60 gives 60000 ms, and resuming at 60000 ms only emits the event.
            if (episode != null && shouldLimitPreview(episode)) {
                val previewMs = episode.previewDuration * 1000L
                if (exoPlayer.currentPosition >= previewMs) {
                    PreviewLimitManager.emit(
                        PreviewLimitReachedEvent(
                            episodeId = episode.id,
                            episodeName = episode.name,
                            previewDurationMs = previewMs,
                        )
                    )
                    return
                }
            }
            Log.d(TAG, "Resume requested")
            exoPlayer.resume()
        }
    }

    /**
     * Seeks are clamped for limited previews. With previewDuration 120, a seek to 150000 ms lands
     * at 120000 ms, pauses and emits the event, while a seek to exactly 120000 ms passes through.
     * With no current episode, nothing seeks.
     */
    fun seekTo(positionMs: Long) {
        // Block seeking past preview limit for logged-out users
        val episode = _playerState.value.currentEpisode ?: return
        if (shouldLimitPreview(episode)) {
            val previewMs = episode.previewDuration * 1000L
            if (positionMs > previewMs) {
                exoPlayer.seekTo(previewMs)
                exoPlayer.pause()
                PreviewLimitManager.emit(
                    PreviewLimitReachedEvent(
                        episodeId = episode.id,
                        episodeName = episode.name,
                        previewDurationMs = previewMs,
                    )
                )
                return
            }
        }
        exoPlayer.seekTo(positionMs)
    }

    /**
     * All three conditions must hold, so a previewDuration of 0 or a logged-in user removes the
     * limit.
     */
    private fun shouldLimitPreview(episode: Episode): Boolean {
        return episode.isPreview && episode.previewDuration > 0 &&
               !UserManager.isLoggedIn.value
    }

    /** Check if current preview limit reached, pause and emit event if so */
    private fun checkPreviewLimit() {
        // Once paused the check stops, so a dismissed dialog is not raised again by the next poll.
        if (!exoPlayer.isPlaying) return
        // Called from polling every 500 ms, so playback can run up to about half a second past the
        // limit before it is paused back.
        val episode = _playerState.value.currentEpisode ?: return
        if (!shouldLimitPreview(episode)) return
        val previewMs = episode.previewDuration * 1000L
        if (exoPlayer.currentPosition >= previewMs) {
            exoPlayer.pause()
            PreviewLimitManager.emit(
                PreviewLimitReachedEvent(
                    episodeId = episode.id,
                    episodeName = episode.name,
                    previewDurationMs = previewMs,
                )
            )
        }
    }

    /** Skip forward 30 seconds */
    fun skipForward() {
        skipBy(30_000)
    }

    /** Skip backward 15 seconds */
    fun skipBackward() {
        skipBy(-15_000)
    }

    /** Set playback speed (synced to ExoPlayer + Flow) */
    fun setSpeed(speed: Float) {
        // Sets the speed on the player first, then records it so cycleSpeed reads the same value
        // next time.
        exoPlayer.setSpeed(speed)
        _playerState.value = _playerState.value.copy(playbackSpeed = speed)
    }

    /** Cycle: 1.0 → 1.25 → 1.5 → 2.0 → 0.75 → 1.0 */
    fun cycleSpeed() {
        val speeds = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)
        val current = _playerState.value.playbackSpeed
        val idx = speeds.indexOf(current)
        // Advances through the list with wraparound, so 0.75 at index 4 goes to index 0, which is
        // 1.0. A speed not in the list, such as 1.75 set through setSpeed, falls back to 1.0.
        val next = if (idx >= 0) speeds[(idx + 1) % speeds.size] else 1f
        setSpeed(next)
    }

    private fun skipBy(deltaMs: Long) {
        val current = exoPlayer.currentPosition
        // Clamped to the player's range, so skipping back 15 s from 10000 ms lands at 0 instead of
        // -5000 ms.
        val newPos = (current + deltaMs).coerceIn(0L, exoPlayer.duration)
        exoPlayer.seekTo(newPos)
    }

    // ─── Auth Expiration Handling ──────────────────────────────────────

    private fun handlePlaybackError() {
        // Needs both an episode and a show to rebuild the play call; otherwise the error is
        // dropped.
        val state = _playerState.value
        val episode = state.currentEpisode ?: return
        val show = state.currentShow ?: return

        // audioFrom=1 → source URL, no auth retry needed
        if (show.audioFrom == 1) {
            Log.d(TAG, "Source station, no auth retry needed")
            return
        }

        // Counts 0, 1 and 2 pass, so at most three fresh URLs are fetched per episode, and the
        // fourth error in a row gives up.
        if (authRetryCount >= maxAuthRetries) {
            Log.w(TAG, "Auth retry limit reached ($maxAuthRetries), giving up")
            _playerState.value = state.copy(isPlaying = false, isRefreshingAuth = false)
            return
        }

        authRetryCount++
        Log.d(TAG, "Auth expired, silent retry $authRetryCount/$maxAuthRetries...")

        // Position and playing flag are captured before the asynchronous fetch, so the reload
        // resumes where the error happened.
        val positionMs = exoPlayer.currentPosition
        val wasPlaying = state.isPlaying

        // Keep playing UI, show subtle refreshing indicator
        _playerState.value = state.copy(isRefreshingAuth = true)

        viewModelScope.launch {
            val uniqueKey = episode.uniqueKey ?: return@launch
            repository.fetchPlayAuthUrl(uniqueKey)
                .onSuccess { newUrl ->
                    Log.d(TAG, "Retry $authRetryCount: got new auth URL, resuming at ${positionMs}ms")
                    exoPlayer.play(
                        uri = newUrl,
                        startPosition = positionMs,
                        title = episode.chinaName ?: episode.name,
                        artist = show.chinaDesc ?: show.name,
                        artworkUri = episode.cover ?: show.cover,
                    )
                    // Re-applies the pause if the episode was paused before the error, so a reload
                    // does not leave it playing.
                    if (!wasPlaying) exoPlayer.pause()
                    _playerState.value = _playerState.value.copy(isRefreshingAuth = false)
                }
                .onFailure { e ->
                    Log.e(TAG, "Retry $authRetryCount failed: ${e.message}")
                    _playerState.value = _playerState.value.copy(isPlaying = false, isRefreshingAuth = false)
                }
        }
    }

    // ─── Position Polling ────────────────────────────────────────────

    private fun startPositionPolling() {
        viewModelScope.launch {
            while (isActive) {
                val pos = exoPlayer.currentPosition
                val dur = exoPlayer.duration
                // Skips the update while the player reports no duration, which keeps the position
                // and duration restored in init visible until media is loaded.
                if (dur > 0) {
                    _playerState.value = _playerState.value.copy(
                        currentPosition = pos,
                        duration = dur, // may differ slightly from initial
                    )
                }

                // Check if preview limit reached → pause + emit event
                checkPreviewLimit()

                // Save position every 3 seconds
                val now = System.currentTimeMillis()
                // A position of 0 is never saved, and saves are throttled to one every 3 s of
                // wall-clock time.
                if (pos > 0 && now - lastPositionSaveTime >= 3000L) {
                    lastPositionSaveTime = now
                    updateRecentPlayPosition(pos)
                }

                delay(500)
            }
        }
    }

    /**
     * Only updates an episode already in recent plays, and each update rewrites local storage.
     */
    private fun updateRecentPlayPosition(positionMs: Long) {
        val episode = _playerState.value.currentEpisode ?: return
        val updated = _recentPlays.value.toMutableList()
        val idx = updated.indexOfFirst { it.episode.id == episode.id }
        if (idx >= 0) {
            updated[idx] = updated[idx].copy(playPosition = positionMs)
            _recentPlays.value = updated
            RecentPlayManager.save(getApplication(), updated)
        }
    }

    // ─── Playlist ────────────────────────────────────────────────────

    fun togglePlaylist() {
        // Reloading happens only when the panel is opened, not when it is closed.
        _showPlaylist.value = !_showPlaylist.value
        if (_showPlaylist.value) {
            val show = _playerState.value.currentShow
            val isbn = show?.isbn
            val epId = _playerState.value.currentEpisode?.id
            // Reload if playing episode or show changed, or list not loaded yet
            if (isbn != lastLoadedIsbn || epId != lastLoadedEpisodeId || _playlistEpisodes.value.isEmpty()) {
                // Also reloads when the list is empty, which covers a failed or never-run earlier
                // load.
                loadPlaylist()
            }
        }
    }

    fun hidePlaylist() {
        _showPlaylist.value = false
    }

    fun playFromPlaylist(episode: Episode) {
        // Keeps the current show, so this only plays episodes of that show; with no show the tap
        // is ignored.
        val show = _playerState.value.currentShow ?: return
        // Reloads even if the panel is already open, so the list is fetched around the newly
        // chosen episode.
        startPlay(episode, show)
        // Refresh playlist since currentEpisodeId changed
        loadPlaylist()
    }

    private fun loadPlaylist() {
        // Cancel any in-flight load to avoid stacking up stale calls
        loadPlaylistJob?.cancel()
        loadPlaylistJob = viewModelScope.launch {
            // The show and episode are read inside the coroutine, so the load uses the state as it
            // is when the job starts.
            val show = _playerState.value.currentShow ?: return@launch
            val episode = _playerState.value.currentEpisode ?: return@launch
            val isbn = show.isbn ?: return@launch

            val isCourse = show.isCourse
            // Only courses pass a season number; other shows pass null.
            val episodeSeason = if (show.isCourse) episode.seasonNumber else null

            showRepository.fetchEpisodeList(
                isCourse = isCourse,
                isbn = isbn,
                uniqueKey = episode.uniqueKey,
                currentEpisode = episode,
                season = episodeSeason,
            )
                .onSuccess { episodes ->
                    _playlistEpisodes.value = episodes
                    // Recorded only on success, so after a failure the next opening of the panel
                    // tries again.
                    lastLoadedIsbn = isbn
                    lastLoadedEpisodeId = episode.id
                }
                .onFailure { e ->
                    Log.e(TAG, "Failed to load playlist: ${e.message}")
                }
        }
    }

    // ─── Sleep Timer ─────────────────────────────────────────────────

    fun setSleepTimer(durationSeconds: Long?) {
        // Cancel existing timer
        sleepTimerJob?.cancel()
        // Any earlier countdown is cancelled first. Then null clears the timer, 0 arms the
        // end-of-episode stop, and a positive value starts a countdown in seconds.
        _sleepTimerDuration.value = durationSeconds

        if (durationSeconds == null) {
            stopOnEnd = false
            _sleepTimerRemaining.value = null
        } else if (durationSeconds == 0L) {
            // Stop on end of current episode (durationSeconds=0 means "stop when episode ends")
            stopOnEnd = true
            _sleepTimerRemaining.value = 0
        } else {
            // Countdown timer
            stopOnEnd = false
            _sleepTimerRemaining.value = durationSeconds
            sleepTimerJob = viewModelScope.launch {
                var remaining = durationSeconds
                // One tick per second. For example, 5 publishes 4, 3, 2, 1, 0 over about five
                // seconds, then pauses playback.
                while (remaining > 0 && isActive) {
                    delay(1000L)
                    remaining--
                    _sleepTimerRemaining.value = remaining
                }
                // A cancelled countdown must not pause playback or clear a newer timer's state, so
                // this runs only if the job is still active.
                if (isActive) {
                    // Timer completed — stop playback
                    exoPlayer.pause()
                    _sleepTimerDuration.value = null
                    _sleepTimerRemaining.value = null
                }
            }
        }
    }

    fun cancelSleepTimer() {
        setSleepTimer(null)
    }

    // ─── Reset ───────────────────────────────────────────────────────

    fun resetPlayback() {
        // Recent plays, the playlist ids recorded for togglePlaylist and the sleep timer are left
        // as they are; only playback, transcript and playlist display state are cleared.
        exoPlayer.pause()
        _playerState.value = PlayerState()
        _transcript.value = emptyList()
        _transcriptStatus.value = TranscriptStatus.IDLE
        _transcriptErrorMessage.value = null
        _playlistEpisodes.value = emptyList()
        _showPlaylist.value = false
        currentEpisodeId = null
        authRetryCount = 0
        Log.d(TAG, "Playback reset")
    }

    /**
     * The position polling and other jobs end with viewModelScope; the sleep timer job is also
     * cancelled explicitly before the shared player is released.
     */
    override fun onCleared() {
        super.onCleared()
        sleepTimerJob?.cancel()
        Log.d(TAG, "PlayerViewModel cleared, releasing ExoPlayer")
        exoPlayer.release()
    }
}
