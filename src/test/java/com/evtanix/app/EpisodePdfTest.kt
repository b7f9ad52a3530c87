package com.evtanix.app

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.model.Episode
import com.evtanix.app.ui.episode.EpisodeViewModel
import com.evtanix.app.ui.player.PlayerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Episode page and PDF viewer, reached as a user does: Home → show → episode row. */
class EpisodePdfTest : AppTest() {
    private val show = "每日英语新闻"
    private fun ep(key: String) = backend.episodes.first { it["unique_key"].asString == key }
    /** The PDF's cache folder, emptied first: app folders outlive a test within a run. */
    private fun pdfDir(key: String, clear: Boolean = false) =
        File(rule.activity.cacheDir, "pdf/${ep(key)["id"].asString}").apply { if (clear) deleteRecursively() }

    /** Taps the show's card on Home, then the episode's row; waits for the episode page. */
    private fun openEpisode(key: String = "EVN001-14") {
        val name = ep(key)["name"].asString
        waitFor(15_000) { rule.onAllNodesWithContentDescription(show).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription(show)[0].performClick()
        waitFor(15_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name)) }.isSuccess }
        rule.onNodeWithText(name).performClick()
        waitForCover(name)
    }

    /** Only the episode page draws a cover described by the episode's name (a restored mini player names it in Chinese). */
    private fun waitForCover(name: String) =
        waitFor(10_000) { rule.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }

    private fun loginMember(phone: String) {
        login(phone)
        backend.users.getValue(phone).memberEnd = System.currentTimeMillis() + 86_400_000
        runBlocking { UserManager.syncUser() }
    }

    @Test
    fun pageShowsEpisodeAndItsChannel() {
        openEpisode()
        rule.onNodeWithText("Robot Chefs").assertExists()
        rule.onNode(hasText(show) and hasContentDescription(show)).performScrollTo().performClick()   // the channel row opens its show
        waitForText("Daily English News")   // the show page's header
    }

    @Test
    fun playStartsEpisodeInPlayer() {
        // An episode no other test plays: the mini player restores the last one played in this JVM.
        openEpisode("EVN001-11")
        val player = ViewModelProvider(rule.activity)[PlayerViewModel::class.java].playerState
        rule.onNodeWithText("播放").performScrollTo().performClick()
        waitFor(10_000) { listOf("继续播放", "暂停").any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        assertEquals(ep("EVN001-11")["id"].asString, player.value.currentEpisode?.id)
    }

    /** A collect tapped before the channel arrives keeps the channel that arrives meanwhile. */
    @Test
    fun collectDuringChannelLoadKeepsTheChannel() {
        login("13800000805")
        val vm = EpisodeViewModel(Episode(id = ep("EVN001-14")["id"].asString, channelId = "1", name = "Robot Chefs",
            duration = 40_000, audioPath = "", isbn = "EVN001", uniqueKey = "EVN001-14"))
        Thread.sleep(1_000)   // the answers are in, their coroutines wait for the main looper
        vm.toggleCollection()
        waitFor { vm.uiState.value.run { isCollected && !isLoadingChannel } }
        assertEquals(show, vm.uiState.value.channel?.name)
    }

    /** Collect, uncollect (the label follows the state), collect again, then Favorites → 单集. */
    @Test
    fun collectShowsEpisodeInFavorites() {
        val phone = "13800000803"
        login(phone)
        openEpisode()
        val item = 2 to "EVN001-14"
        val collections = backend.users.getValue(phone).collections
        menu("收藏")
        waitFor(10_000) { item in collections }
        menu("取消收藏")
        waitFor(10_000) { item !in collections }
        menu("收藏")
        waitFor(10_000) { item in collections }
        rule.onNodeWithText("收藏").performClick()   // the bottom bar tab
        rule.onNodeWithText("单集").performClick()
        waitForText("Robot Chefs")
    }

    @Test
    fun guestPdfTapOpensLoginSheet() {
        openEpisode()
        menu("English Report (PDF)")
        waitForText("手机号登录")
    }

    @Test
    fun nonMemberPdfTapOpensPaywall() {
        login("13800000805")
        openEpisode()
        menu("中文报告 (PDF)")
        waitForText("开通会员")
    }

    /** Downloaded into the cache, paged through the renderer stand-in, saved to Downloads and shared through the FileProvider. */
    @Test
    fun memberPdfOpensPagesSavesAndShares() {
        loginMember("13800000806")
        val dir = pdfDir("EVN001-14", clear = true)
        openEpisode()
        menu("English Report (PDF)")
        waitForText("1 / 2", 15_000)   // stubs/sample.pdf has two pages
        val cached = File(dir, "Robot Chefs PDF.pdf")
        assertArrayEquals(File("stubs/sample.pdf").readBytes(), cached.readBytes())
        waitFor { rule.onAllNodesWithContentDescription("第 1 页").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("第 1 页").performTouchInput { swipeLeft() }
        waitForText("2 / 2")
        waitFor { rule.onAllNodesWithContentDescription("第 2 页").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithContentDescription("保存").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已保存到下载目录" }
        // Robolectric keeps what is written to a content URI; inserts are numbered from 1
        val inserts = shadowOf(rule.activity.contentResolver).insertStatements
        val download = inserts.last()
        assertEquals("Download/Robot Chefs PDF.pdf", download.contentValues.run { "${getAsString("relative_path")}/${getAsString("_display_name")}" })
        val saved = ContentUris.withAppendedId(download.uri, inserts.size.toLong())
        assertArrayEquals(cached.readBytes(), rule.activity.contentResolver.openInputStream(saved)!!.use { it.readBytes() })

        rule.onNodeWithContentDescription("分享").performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(
            FileProvider.getUriForFile(rule.activity, "com.evtanix.app.fileprovider", cached),
            send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        )
    }

    @Test
    fun failedPdfUrlShowsErrorAndCachesNothing() {
        loginMember("13800000807")
        val dir = pdfDir("EVN001-13", clear = true)
        val e = ep("EVN001-13")
        val good = e["pdf_cn"]
        e.addProperty("pdf_cn", backend.url + "pdf/missing/cn.pdf")   // no such path: 404
        try {
            openEpisode("EVN001-13")
            menu("中文报告 (PDF)")
            waitForText("PDF 加载失败，请稍后重试", 15_000)
        } finally {
            e.add("pdf_cn", good)
        }
        assertTrue(dir.listFiles().isNullOrEmpty())
    }
}
