package com.evtanix.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties.VerticalScrollAxisRange
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.evtanix.app.data.player.ExoPlayerManager
import com.evtanix.app.data.repository.RecentPlayManager
import com.evtanix.app.ui.player.PlayerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The player, through MainActivity, against the stand-in's silent WAVs. */
class PlayerTest : AppTest() {
    private val title = "机器人厨师"   // latest episode of 每日英语新闻: 40 s, a 5 s preview for guests
    private val vm get() = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]
    private val state get() = vm.playerState.value

    private fun engine() = ExoPlayerManager.javaClass.getDeclaredField("player").run { isAccessible = true; get(null) as ExoPlayer? }!!

    /**
     * Holds ExoPlayer's playback thread, which then works only inside [runUntil]. The shadow AudioTrack takes a whole
     * track at once, so a free player ends the episode as soon as the Robolectric clock moves; a held one keeps its
     * state (playing, paused, seeks) as on a device.
     */
    private fun hold() = shadowOf(engine().playbackLooper).run { if (!isPaused) pause() }

    /** A held player cannot release (the activity's end, a restart). */
    @After
    fun letGo() = runCatching { shadowOf(engine().playbackLooper).run { if (isPaused) unPause() } }.let {}

    /** Moves the clock [stepMs] at a time, running the main looper and the player's due work, until [cond]. */
    private fun runUntil(stepMs: Long = 1, cond: () -> Boolean) {
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        while (main.idle().let { !cond() }) {
            check(System.currentTimeMillis() < end) { "timed out: $state" }
            main.idleFor(Duration.ofMillis(stepMs))
            shadowOf(engine().playbackLooper).run { if (isPaused) idle() }
            Thread.sleep(20)   // network and loading threads
        }
        rule.waitForIdle()
    }

    /** Moves the clock: the app's delays run (position poll, sleep timer), a held player stays. */
    private fun advance(ms: Long, stepMs: Long = 100) = repeat((ms / stepMs).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)); Thread.sleep(10)
    }

    private fun startHome() = waitForText("热门节目").also { hold() }

    private fun playFromCard(untilPlaying: Boolean = true) {
        startHome()
        rule.onAllNodes(hasText("播放") and hasAnyAncestor(hasContentDescription("每日英语新闻")))[0].performScrollTo().performClick()
        if (untilPlaying) runUntil { state.isPlaying } else rule.waitUntil(10_000) { state.currentEpisode != null }
    }

    private fun has(text: String) = rule.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()

    /** The mini player's play/pause button (the cards carry the same descriptions). */
    private fun mini(description: String) = rule.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(title) and hasClickAction()))

    private fun openPlayer() {
        rule.onAllNodes(hasText(title) and hasClickAction()).onLast().performClick()   // the mini player's bar
        rule.waitUntil(5_000) { has("关闭") }
    }

    @Test
    fun cardPlaysLatestEpisodeAndMiniPlayerPausesAndResumes() {
        login()
        playFromCard()
        assertEquals("EVN001-14", state.currentEpisode?.uniqueKey)
        mini("暂停").performClick()
        runUntil { !state.isPlaying }
        mini("播放").performClick()
        runUntil { state.isPlaying && ExoPlayerManager.isPlaying }
        runUntil(stepMs = 10) { engine().playbackState == Player.STATE_ENDED }
        mini("播放").performClick()   // at the end it starts over
        runUntil { state.isPlaying }
    }

    @Test
    fun fullPlayerOpensGoesBackAndCloseStopsPlayback() {
        login()
        playFromCard()
        openPlayer()
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(5_000) { !has("关闭") }
        assertTrue(state.isPlaying)
        openPlayer()
        rule.onNodeWithContentDescription("关闭").performClick()
        runUntil { !state.isPlaying && !has("关闭") }
        assertFalse(has(title))
    }

    /** A guest gets the login prompt; logging in loads the stand-in's lines; a tap seeks to the line's start (ms). */
    @Test
    fun transcriptAsksGuestToLogInThenShowsLinesThatSeek() {
        playFromCard(untilPlaying = false)
        openPlayer()
        waitForText("请登录后查看文稿")
        assertTrue(has("立即登录"))
        login()
        waitForText("Welcome to Robot Chefs.")
        rule.onNodeWithText("Today we listen slowly and clearly.").performClick()   // second of four lines in 40 s
        assertEquals(10_000L, ExoPlayerManager.currentPosition)
    }

    /** Past the preview while playing, the position poll pauses a guest with the dialog; "暂不" keeps it away; play raises it again. */
    @Test
    fun guestIsStoppedAtPreviewLimitWithDialog() {
        playFromCard()
        openPlayer()
        rule.onNodeWithContentDescription("前进30秒").performClick()
        runUntil { state.isPlaying }
        waitForText("试听时间已截止")
        assertFalse(state.isPlaying)
        rule.onNodeWithText("暂不").performClick()
        advance(1_500)   // the poll runs on while paused
        assertFalse(has("试听时间已截止"))
        rule.onNodeWithContentDescription("收起").performClick()
        rule.waitUntil(5_000) { !has("关闭") }
        mini("播放").performClick()
        waitForText("试听时间已截止")
        assertFalse(state.isPlaying)
        rule.onNodeWithText("立即登录").performClick()
        waitForText("手机号登录")
    }

    @Test
    fun playlistListsNeighboursAndPlaysOne() {
        login()
        playFromCard(untilPlaying = false)
        openPlayer()
        rule.onNodeWithContentDescription("播放列表").performClick()
        waitForText("图书馆周")   // EVN001-13, the one before
        rule.onNodeWithText("图书馆周").performClick()
        rule.waitUntil(10_000) { state.currentEpisode?.uniqueKey == "EVN001-13" && vm.playlistEpisodes.value.size == 12 }
        waitForText(title)   // now the one after
        // Newest first: the next one, the current one, then the ten before it.
        assertEquals(listOf(14) + (13 downTo 3), vm.playlistEpisodes.value.map { it.uniqueKey!!.removePrefix("EVN001-").toInt() })
    }

    /** A transcript requested before the episode starts does not hide the start: the play is still recorded. */
    @Test
    fun transcriptLoadedFirstStillRecordsThePlay() {
        vm.loadTranscriptIfNeeded("14")   // EVN001-14's id
        playFromCard(untilPlaying = false)
        assertTrue(RecentPlayManager.load(rule.activity).any { it.episode.uniqueKey == "EVN001-14" })
    }

    /** A new view model, as after a restart, reads the recent plays from disk: the last in the mini player and on Home. */
    @Test
    fun recentPlaysSurviveRestart() {
        login()   // no preview limit while the freed player plays out
        playFromCard(untilPlaying = false)
        letGo()
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        rule.activityRule.scenario.recreate()
        waitForText(title)
        hold()
        val home = hasScrollToIndexAction() and keyIsDefined(VerticalScrollAxisRange)   // shows once the sections load
        waitFor { runCatching { rule.onNode(home).performScrollToNode(hasText("最近播放")) }.isSuccess }
        waitForText("Robot Chefs")
        mini("播放").performClick()   // no media loaded: plays from the saved state
        runUntil { state.isPlaying && state.currentEpisode?.uniqueKey == "EVN001-14" }
    }

    /** Speeds cycle in order; a guest's seek stops at the preview's end; skips stay within 0..duration. */
    @Test
    fun speedCyclesAndSeeksStayWithinBounds() {
        startHome()
        vm.skipForward()   // no media: the duration reads 0, not C.TIME_UNSET, so the clamp holds
        assertEquals(listOf(1.25f, 1.5f, 2f, 0.75f, 1f), List(5) { vm.cycleSpeed(); state.playbackSpeed })
        vm.setSpeed(1.75f); vm.cycleSpeed()
        assertEquals(1f, state.playbackSpeed)

        playFromCard()
        vm.seekTo(30_000)
        assertEquals(5_000L, ExoPlayerManager.currentPosition)
        assertFalse(state.isPlaying)
        login()
        vm.seekTo(10_000); vm.skipBackward()
        assertEquals(0L, ExoPlayerManager.currentPosition)
        vm.seekTo(20_000); vm.skipForward()
        assertEquals(40_000.0, ExoPlayerManager.currentPosition.toDouble(), 1.0)   // ExoPlayer stops 1 ms short
    }

    /** n > 0 counts down each second, then pauses; null cancels; 0 waits for the end of the episode. */
    @Test
    fun sleepTimerCountsDownCancelsAndEndsWithEpisode() {
        login()
        playFromCard()
        vm.setSleepTimer(3)
        advance(1_000)
        assertEquals(2L, vm.sleepTimerRemaining.value)
        vm.setSleepTimer(null)
        advance(3_000)
        assertNull(vm.sleepTimerRemaining.value)
        assertTrue(state.isPlaying)
        vm.setSleepTimer(2)
        advance(2_000)
        assertFalse(state.isPlaying)
        assertNull(vm.sleepTimerRemaining.value)

        vm.togglePlayPause()
        vm.setSleepTimer(0)
        assertEquals(0L, vm.sleepTimerRemaining.value)
        runUntil(stepMs = 10) { engine().playbackState == Player.STATE_ENDED }
        assertNull(vm.sleepTimerRemaining.value)
    }

    /** The stand-in forgets every ticket (an expired URL: 403, ExoPlayer's 2004): a new URL is fetched, three times at most. */
    @Test
    fun expiredPlayUrlIsFetchedAgainAtMostThreeTimes() {
        val tickets = backend.javaClass.getDeclaredField("tickets").apply { isAccessible = true }
        val kept = tickets.get(backend)
        val issued = AtomicInteger()
        tickets.set(backend, object : ConcurrentHashMap<String, String>() {
            override fun put(key: String, value: String): String? = null.also { issued.incrementAndGet() }
        })
        try {
            login()
            playFromCard(untilPlaying = false)
            letGo()
            runUntil(stepMs = 200) { issued.get() == 4 && engine().playerError != null && !state.isRefreshingAuth }
            advance(10_000, stepMs = 200)
            assertEquals(4, issued.get())   // the first URL and three more
            assertEquals(2004, engine().playerError?.errorCode)
            assertFalse(state.isPlaying)
        } finally {
            tickets.set(backend, kept)
        }
    }
}
