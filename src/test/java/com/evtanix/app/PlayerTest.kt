package com.evtanix.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.media3.exoplayer.ExoPlayer
import com.evtanix.app.data.player.ExoPlayerManager
import com.evtanix.app.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Issue 9: the player through MainActivity against the stand-in's silent WAVs. */
class PlayerTest : AppTest() {
    private val title = "机器人厨师"   // latest episode of 每日英语新闻: 40 s, a 5 s preview for guests
    private val vm get() = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]
    private val state get() = vm.playerState.value
    /**
     * The lifecycle library keeps one AndroidViewModelFactory, holding the first test's Application, so the
     * view model would read the first test's recent plays: forget it before the activity starts.
     */
    @get:Rule(order = -2)
    val freshFactory = object : ExternalResource() {
        override fun before() = AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
    }

    private fun has(text: String) = rule.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()

    /** Runs the main looper while ExoPlayer's threads work; the Robolectric clock stays, so the position does too. */
    private fun pumpUntil(timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $state" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        rule.waitForIdle()
    }

    /** Moves the Robolectric clock: main-thread delays run, and ExoPlayer renders. */
    private fun advance(ms: Long, step: Long = 100) = repeat((ms / step).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); Thread.sleep(20)
    }

    private fun engine() = ExoPlayerManager.javaClass.getDeclaredField("player").apply { isAccessible = true }.get(null) as ExoPlayer

    /** Past the splash, whose delay runs on the Robolectric clock, to Home's sections. */
    private fun startHome() { advance(1_000); waitForText("热门节目") }

    private fun playFromCard(untilPlaying: Boolean = true) {
        startHome()
        rule.onAllNodes(hasText("播放") and hasAnyAncestor(hasContentDescription("每日英语新闻")))[0].performScrollTo().performClick()
        if (untilPlaying) pumpUntil { state.isPlaying } else rule.waitUntil(10_000) { state.currentEpisode != null }
    }

    private fun openPlayer() {
        val bars = rule.onAllNodes(hasText(title) and hasClickAction())
        val nodes = bars.fetchSemanticsNodes()
        bars[nodes.indices.maxBy { nodes[it].boundsInRoot.top }].performClick()
        rule.waitUntil(5_000) { has("关闭") }
    }

    @Test
    fun cardPlaysLatestEpisodeAndMiniPlayerPausesAndResumes() {
        login()
        playFromCard()
        assertEquals("EVN001-14", state.currentEpisode?.uniqueKey)
        waitForText(title)
        rule.onNodeWithContentDescription("暂停").performClick()
        pumpUntil { !state.isPlaying }
        rule.onNodeWithContentDescription("播放").performClick()
        pumpUntil { state.isPlaying }
        assertTrue(ExoPlayerManager.isPlaying)
    }

    @Test
    fun fullPlayerOpensCollapsesAndCloseStopsPlayback() {
        login()
        playFromCard()
        openPlayer()
        rule.onNodeWithContentDescription("收起").performClick()
        rule.waitUntil(5_000) { !has("关闭") }
        assertTrue(state.isPlaying)
        openPlayer()
        rule.onNodeWithContentDescription("关闭").performClick()
        pumpUntil { !state.isPlaying && !has("关闭") }
        assertFalse(state.isMiniPlayerVisible)
        assertFalse(has(title))
    }

    /** A guest gets the login prompt; logging in loads the stand-in's lines, and a tap seeks to its start (ms). */
    @Test
    fun transcriptAsksGuestToLogInThenShowsLinesThatSeek() {
        playFromCard(untilPlaying = false)
        openPlayer()
        waitForText("请登录后查看文稿")
        assertTrue(has("立即登录"))
        login()
        waitForText("Welcome to Robot Chefs.")
        rule.onNodeWithText("Today we listen slowly and clearly.").performClick()   // second of four lines in 40 s
        pumpUntil { ExoPlayerManager.currentPosition == 10_000L }
    }

    /** Seeking past a guest's preview stops at the limit with the dialog; "暂不" keeps it away; resuming raises it again. */
    @Test
    fun guestIsStoppedAtPreviewLimitWithDialog() {
        playFromCard()
        openPlayer()
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(30_000f) }
        waitForText("试听时间已截止")
        pumpUntil { !state.isPlaying }
        assertEquals(5_000L, ExoPlayerManager.currentPosition)
        rule.onNodeWithText("暂不").performClick()
        advance(1_500)   // the position poll runs while paused
        rule.waitForIdle()
        assertFalse(has("试听时间已截止"))
        rule.onNodeWithContentDescription("收起").performClick()
        rule.waitUntil(5_000) { !has("关闭") }
        rule.onNodeWithContentDescription("播放").performClick()   // the mini player's
        waitForText("试听时间已截止")
        assertFalse(state.isPlaying)
        rule.onNodeWithText("立即登录").performClick()
        waitForText("手机号登录")
    }

    /** The playlist lists the episode's neighbours; playing one reloads them around it. */
    @Test
    fun playlistListsNeighboursAndPlaysOne() {
        login()
        playFromCard(untilPlaying = false)
        openPlayer()
        rule.onNodeWithContentDescription("播放列表").performClick()
        waitForText("图书馆周")   // EVN001-13, the one before
        rule.onNodeWithText("图书馆周").performClick()
        rule.waitUntil(10_000) { state.currentEpisode?.uniqueKey == "EVN001-13" && vm.playlistEpisodes.value.any { it.uniqueKey == "EVN001-3" } }
        waitForText(title)   // the one after, now in the list
        // Newer first: the next one, the current one, then the ten before it.
        assertEquals(listOf(14) + (13 downTo 3), vm.playlistEpisodes.value.map { it.uniqueKey!!.removePrefix("EVN001-").toInt() })
    }

    /** Recent plays are kept on disk: a new view model (as after a restart) restores the last in the mini player and on Home. */
    @Test
    fun recentPlaysSurviveRestart() {
        playFromCard(untilPlaying = false)
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        rule.activityRule.scenario.recreate()
        waitForText(title)
        assertEquals("EVN001-14", state.currentEpisode?.uniqueKey)
        assertFalse(state.isPlaying)
        rule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("热门节目"))).performScrollToNode(hasText("最近播放"))
        waitForText("Robot Chefs")
        rule.onNodeWithContentDescription("播放").performClick()   // no media loaded yet: starts from the saved state
        pumpUntil { state.isPlaying }
    }

    @Test
    fun speedCyclesAndSkipsStayWithinEpisode() {
        startHome()
        vm.skipForward()   // no media: the duration reads 0, not C.TIME_UNSET, so the clamp holds
        val speeds = List(5) { vm.cycleSpeed(); state.playbackSpeed }
        assertEquals(listOf(1.25f, 1.5f, 2f, 0.75f, 1f), speeds)
        vm.setSpeed(1.75f); vm.cycleSpeed()
        assertEquals(1f, state.playbackSpeed)

        login()
        playFromCard()
        pumpUntil { ExoPlayerManager.duration == 40_000L }
        vm.togglePlayPause()
        pumpUntil { !state.isPlaying }
        vm.skipBackward()
        assertEquals(0L, ExoPlayerManager.currentPosition)
        vm.seekTo(20_000); vm.skipForward()
        assertEquals(40_000L, ExoPlayerManager.currentPosition)
        vm.skipBackward()
        assertEquals(25_000L, ExoPlayerManager.currentPosition)
    }

    // ---- probes (to remove) ----
    @Test
    fun probeClock() {
        login()
        playFromCard()
        for (step in listOf(10L, 10L, 10L, 10L, 10L, 50L, 50L, 100L, 100L, 500L, 500L, 1000L)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); Thread.sleep(30)
            println("PROBE step=$step pos=${ExoPlayerManager.currentPosition} playing=${ExoPlayerManager.isPlaying} state=${engine().playbackState} pwr=${engine().playWhenReady}")
        }
    }

    @Test
    fun probeRetry() {
        val field = backend.javaClass.getDeclaredField("tickets").apply { isAccessible = true }
        val old = field.get(backend)
        val puts = AtomicInteger()
        field.set(backend, object : ConcurrentHashMap<String, String>() {
            override fun put(key: String, value: String): String? { puts.incrementAndGet(); return null }
        })
        try {
            login()
            playFromCard(untilPlaying = false)
            val t0 = System.currentTimeMillis()
            repeat(150) { i ->
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(30)
                if (i % 5 == 0) println("PROBE retry i=$i wall=${System.currentTimeMillis() - t0} puts=${puts.get()} st=${engine().playbackState} err=${engine().playerError?.errorCode} state=$state")
            }
        } finally {
            field.set(backend, old)
        }
    }
}
