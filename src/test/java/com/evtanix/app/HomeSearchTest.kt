package com.evtanix.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.annotation.GraphicsMode

/** Issues 6 and 11: home sections, series, play from a card; search and category paging. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // under LEGACY the looper clock never advances: the splash never ends
class HomeSearchTest : AppTest() {
    private var down = false

    /** Outside the activity rule: the app of [stoppedBackendShowsErrorAndRetryLoads] starts with the stand-in down. */
    @get:Rule(order = -2)
    val startDown = TestRule { base, d ->
        object : Statement() {
            override fun evaluate() {
                if (d.methodName != "stoppedBackendShowsErrorAndRetryLoads") return base.evaluate()
                backend.stop(); down = true
                try { base.evaluate() } finally { if (down) backend.start(backend.port) }
            }
        }
    }

    @get:Rule(order = 5)
    val dumpOnFail = object : org.junit.rules.TestWatcher() {
        override fun failed(e: Throwable?, d: org.junit.runner.Description?) {
            val texts = mutableListOf<String>()
            rule.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
                fun walk(n: androidx.compose.ui.semantics.SemanticsNode) {
                    n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.forEach { texts += it.text }
                    n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.forEach { texts += "cd:" + it }
                    n.children.forEach(::walk)
                }
                walk(root)
            }
            println("== DUMP ${d?.methodName}: $texts")
        }
    }
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable()).performClick()
    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /** The home LazyColumn, not the LazyRows inside it (the LazyRows inside it also scroll to an index). */
    private fun home() = rule.onNode(hasScrollToIndexAction() and !hasAnyAncestor(hasScrollToIndexAction()))

    @Test
    fun homeListsSectionsAndShows() {
        waitForText("热门节目")
        // Section title, then one of its shows (featured cards name a show in the cover's description).
        for ((title, show) in listOf("热门节目" to "每日英语新闻", "最新上架" to "科学漫谈", "精选推荐" to "深夜电台", "会员独享" to "英语新闻精读")) {
            home().performScrollToNode(hasText(title))
            assertTrue(show, rule.onAllNodes(hasText(show) or hasContentDescription(show)).fetchSemanticsNodes().isNotEmpty())
        }
    }

    @Test
    fun stoppedBackendShowsErrorAndRetryLoads() {
        waitForText("网络异常")
        backend.start(backend.port); down = false
        rule.onNodeWithText("重试").performClick()
        waitForText("热门节目")
    }

    @Test
    fun moreOpensSeriesWithItsShows() {
        waitForText("热门节目")
        rule.onNode(hasText("热门节目") and hasClickAction()).performClick()
        // Show 2 is in this section but drawn by name only in the series (home shows its cover).
        waitForText("英语新闻精读")
        val grid = rule.onNode(hasScrollToIndexAction())
        for (name in listOf("每日英语新闻", "科学漫谈", "历史故事")) grid.performScrollToNode(hasText(name))
        assertTrue(!has("深夜电台"))
    }

    @Test
    fun cardPlaysLatestEpisodeAndMemberShowAsksGuestToLogIn() {
        waitForText("热门节目")
        // The card's merged node carries its cover's description: the show's name.
        fun playOn(show: String) = rule.onAllNodes(hasText("播放") and hasAnyAncestor(hasContentDescription(show)))[0]
            .performScrollTo().performClick()
        playOn("每日英语新闻")
        waitForText("机器人厨师")   // the latest episode of show 1, in the mini player
        home().performScrollToNode(hasText("会员独享"))
        playOn("英语新闻精读")
        waitForText("手机号登录")
    }

    @Test
    fun searchFindsMatchingShowsAndOpensOne() {
        waitForText("热门节目")
        tab("搜索")
        val bar = rule.onNode(hasSetTextAction())
        bar.performTextInput("news")
        rule.waitUntil(10_000) { has("每日英语新闻") && has("英语新闻精读") }
        assertTrue(!has("科学漫谈"))
        bar.performTextReplacement("radio")
        rule.waitUntil(10_000) { has("深夜电台") && !has("每日英语新闻") && !has("英语新闻精读") }
        rule.onNodeWithText("深夜电台").performClick()
        waitForText("Stars Over Town")   // show 6's episode list
    }

    @Test
    fun categoryListsShowsAndLoadsNextPageOnScroll() {
        waitForText("热门节目")
        tab("搜索")
        waitForText("公开课")
        rule.onNodeWithText("公开课").performClick()
        waitForText("公开课 1")
        val grid = rule.onNode(hasScrollToIndexAction())
        grid.performScrollToIndex(35)   // the end of the first page (36 shows)
        // Show 40 exists only on the second page.
        rule.waitUntil(10_000) { runCatching { grid.performScrollToNode(hasText("公开课 40")) }.isSuccess }
    }
}
