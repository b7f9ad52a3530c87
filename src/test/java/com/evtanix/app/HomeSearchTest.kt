package com.evtanix.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.evtanix.app.ui.search.CategoryChannelsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement

/** Home sections, series, play from a card; search and category paging. */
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

    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable()).performClick()
    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /** The home LazyColumn, not the LazyRows inside it. */
    private fun home() = rule.onNode(hasScrollToIndexAction() and !hasAnyAncestor(hasScrollToIndexAction()))
    /** Waits until [text] shows on a screen whose only list is loaded (a screen pushed over another has finished entering). */
    private fun onlyList(text: String) = waitFor { rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().size == 1 && has(text) }
        .let { rule.onNode(hasScrollToIndexAction()) }

    @Test
    fun homeListsSectionsAndShows() {
        waitForText("热门节目")
        // Section title, then one of its shows (featured cards name a show in the cover's description).
        for ((title, show) in listOf("热门节目" to "科学漫谈", "最新上架" to "历史故事", "精选推荐" to "深夜电台", "会员独享" to "英语新闻精读")) {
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
        val grid = onlyList("每日英语新闻")
        // Show 2 is drawn by name only here (home shows its cover).
        for (name in listOf("科学漫谈", "历史故事", "英语新闻精读")) grid.performScrollToNode(hasText(name))
    }

    @Test
    fun cardPlaysLatestEpisodeAndMemberShowAsksGuestToLogIn() {
        waitForText("热门节目")
        // A card's merged node carries its cover's description: the show's name.
        fun playOn(show: String) = (hasText("播放") and hasAnyAncestor(hasContentDescription(show)))
            .let { home().performScrollToNode(it); rule.onAllNodes(it)[0].performClick() }
        playOn("每日英语新闻")
        waitForText("机器人厨师")   // show 1's latest episode, in the mini player
        playOn("英语新闻精读")
        waitForText("手机号登录")
    }

    @Test
    fun searchFindsMatchingShowsAndOpensOne() {
        waitForText("热门节目")
        tab("搜索")
        val bar = rule.onNode(hasSetTextAction())
        bar.performTextInput("news")
        waitFor { has("Daily English News") && has("English News Close Reading") }
        assertTrue(!has("Science Chat"))
        // A tap on the clear icon with a query clears it and its results (Robolectric, not in touch mode,
        // gives the cleared focus back to the field, so the tap that closes is left out).
        rule.onNodeWithContentDescription("Clear or close search").performClick()
        waitFor { !has("Daily English News") }
        bar.performTextInput("radio")
        waitFor { has("Late Night Radio") && !has("Daily English News") }
        rule.onNodeWithText("Late Night Radio").performClick()
        waitForText("Calm talks for the night.")   // show 6's page
    }

    @Test
    fun categoryListsShowsAndLoadsNextPageOnScroll() {
        waitForText("热门节目")
        tab("搜索")
        waitForText("公开课")
        rule.onNodeWithText("公开课").performClick()
        val grid = onlyList("公开课 1")
        grid.performScrollToIndex(35)   // the end of the first page (36 shows)
        // Show 40 comes only with the second page.
        waitFor { runCatching { grid.performScrollToNode(hasText("公开课 40")) }.isSuccess }
    }

    /** A category opened while another's page is on its way lists its own shows. */
    @Test
    fun categorySwitchDuringLoadListsTheNewCategory() {
        val vm = CategoryChannelsViewModel()
        vm.init(1)
        vm.init(2)
        waitFor { vm.uiState.value.run { !isLoading && channels.isNotEmpty() } }
        assertEquals(listOf("EVS003", "EVH005"), vm.uiState.value.channels.map { it.isbn })
    }
}
