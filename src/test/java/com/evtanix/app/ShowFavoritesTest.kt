package com.evtanix.app

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.show.ShowViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The show page (episodes, sort, play, collect) and Favorites. */
class ShowFavoritesTest : AppTest() {
    private fun has(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun list() = rule.onNode(hasScrollToIndexAction())
    /** True when the lazy list holds exactly [n] items (show page: header and sort bar included). */
    private fun hasItems(n: Int) =
        runCatching { list().performScrollToIndex(n - 1) }.isSuccess && runCatching { list().performScrollToIndex(n) }.isFailure
    private fun tab(label: String) = rule.onNode(hasText(label) and hasClickAction() and !hasAnyAncestor(isPopup()))
    private fun collected(phone: String, item: Pair<Int, String>) = item in backend.users.getValue(phone).collections
    /** Waits until item [index] of the lazy list shows [text] (the show page's header fills the screen). */
    private fun itemShows(index: Int, text: String) = waitFor { runCatching { list().performScrollToIndex(index) }.isSuccess && has(text) }
    private fun episodePageShows(name: String) =
        waitFor { has(name) && rule.onAllNodes(hasContentDescription("返回")).fetchSemanticsNodes().isNotEmpty() }
    private fun pullToRefresh() = list().performTouchInput { swipeDown() }

    /** Finds a show in the Search tab and opens it, as a user does. */
    private fun openShow(keyword: String, name: String, beforeOpen: () -> Unit = {}) {
        waitForText("热门节目")
        tab("搜索").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(keyword)
        waitFor { has(name) }
        beforeOpen()
        rule.onNode(hasText(name) and hasContentDescription(name)).performClick()   // the result row, not the mini player
    }

    @Test
    fun episodesComeTenAtATimeWithMoreOnScrollYearLinesAndSort() {
        openShow("Daily", "每日英语新闻")   // EVN001: 14 weekly episodes, 2024-11-03 .. 2025-02-02
        itemShows(2, "Robot Chefs")
        assertTrue(runCatching { list().performScrollToIndex(12) }.isFailure)   // header, sort bar, 10 episodes
        list().performScrollToNode(hasText("2024年"))   // the line between 2025 and 2024
        list().performScrollToIndex(11)   // the 10th episode: the next page loads
        waitFor { hasItems(16) }
        assertTrue(has("Rain in the North"))   // the oldest closes the list, once
        list().performScrollToIndex(1)
        rule.onNodeWithText("倒序").performClick()
        waitForText("正序")
        itemShows(2, "Rain in the North")
        assertTrue(has("2024年"))
    }

    @Test
    fun rowPlayStartsThatEpisodeInThePlayer() {
        openShow("Daily", "每日英语新闻")
        itemShows(4, "Ocean Cleanup")
        val rowPlay = hasContentDescription("播放") and hasAnyAncestor(hasText("Ocean Cleanup"))
        rule.onNode(rowPlay).performClick()
        // The mini player names the episode in Chinese; the row turns to loading or pause.
        waitFor { has("海洋清洁") && rule.onAllNodes(rowPlay).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun collectThenUncollectShowFollowsInFavorites() {
        val phone = "13800000701"
        login(phone)
        openShow("Daily", "每日英语新闻")
        itemShows(2, "Robot Chefs")
        menu("关闭")   // the second item only closes the menu
        waitFor { rule.onAllNodes(isPopup()).fetchSemanticsNodes().isEmpty() }
        menu("收藏")
        waitFor { collected(phone, 1 to "EVN001") }
        tab("收藏").performClick()
        pullToRefresh()
        waitForText("Daily English News")
        rule.onNodeWithText("Daily English News").performClick()
        waitForText("Short daily news")
        // A fresh page reads the collected state from the server.
        menu("取消收藏")
        waitFor { !collected(phone, 1 to "EVN001") }
        tab("收藏").performClick()
        pullToRefresh()
        waitForText("暂无收藏")
    }

    @Test
    fun collectedShowAndEpisodeAreListedInFavoritesTabsAndOpen() {
        val phone = "13800001001"
        login(phone)
        openShow("Daily", "每日英语新闻")
        itemShows(2, "Robot Chefs")
        menu("收藏")
        waitFor { collected(phone, 1 to "EVN001") }
        rule.onNodeWithText("Robot Chefs").performClick()
        episodePageShows("机器人厨师")
        menu("收藏")
        waitFor { collected(phone, 2 to "EVN001-14") }
        tab("收藏").performClick()
        pullToRefresh()
        waitForText("Daily English News")
        rule.onNodeWithText("单集").performClick()
        waitForText("Robot Chefs")
        rule.onNodeWithText("Robot Chefs").performClick()
        episodePageShows("机器人厨师")
        tab("收藏").performClick()
        rule.onNodeWithText("节目").performClick()
        rule.onNodeWithText("Daily English News").performClick()
        waitForText("Short daily news")
    }

    @Test
    fun guestGetsLoginSheetFromShowMenuAndFavorites() {
        openShow("Daily", "每日英语新闻")
        itemShows(2, "Robot Chefs")
        menu("收藏")
        waitForText("手机号登录")
        rule.onNodeWithContentDescription("Close sheet").performTouchInput { click(percentOffset(0.5f, 0.02f)) }   // the dim area above
        waitFor { !has("手机号登录") }
        tab("收藏").performClick()
        waitForText("登录后查看收藏的节目和单集")
        rule.onNodeWithText("登录").performClick()
        waitForText("手机号登录")
    }

    @Test
    fun courseNumbersEpisodesAndFiltersBySeason() {
        openShow("Business", "职场英语课")   // EVC004: lessons 1-3 in season 1, 4-5 in season 2
        itemShows(1, "第2季")
        waitFor { hasItems(4) && has("第5集") }   // the default season, the last, is the one listed
        rule.onNodeWithText("第1季").performClick()
        rule.waitForIdle()
        waitFor { hasItems(5) && has("第3集") }
        assertFalse(has("Lesson 3: Emails"))   // courses number their rows
        rule.onNodeWithText("第2季").performClick()
        rule.waitForIdle()
        waitFor { hasItems(4) && has("第5集") }
    }

    /** Sorting while the next page is on its way drops that page: paging goes on in the new order. */
    @Test
    fun sortDuringNextPageLoadPagesTheNewOrder() {
        val vm = ShowViewModel(PodcastShow(id = "1", name = "每日英语新闻", cover = "", isMember = false, isbn = "EVN001"))
        waitFor { vm.uiState.value.episodes.size == 10 }
        vm.loadMore()
        vm.toggleSortOrder()
        waitFor { vm.uiState.value.run { !isLoading && !isLoadingMore } }
        vm.loadMore()
        waitFor { !vm.uiState.value.isLoadingMore }
        assertEquals((1..14).map { "EVN001-$it" }, vm.uiState.value.episodes.map { it.uniqueKey })
    }

    @Test
    fun failedLoadShowsRetryThatReloads() {
        openShow("Daily", "每日英语新闻", beforeOpen = backend::stop)
        try {
            itemShows(2, "网络异常")
        } finally {
            backend.start(backend.port)
        }
        rule.onNodeWithText("重试").performClick()
        itemShows(2, "Robot Chefs")
    }
}
