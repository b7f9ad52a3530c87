/*
 * Runs the 我的 tab and the paywall through the live activity, then checks both what the screen
 * shows and what the `backend` object recorded: users, tokens, SMS codes and orders. Each test
 * logs in with its own phone number, so backend records stay separate between tests. The badge
 * test briefly swaps the backend for a local `HttpServer` on the same port and restarts the
 * backend in `finally`, so later tests find it again.
 */
package com.evtanix.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.ui.paywall.PaywallViewModel
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

/** 我的 (account, history, logout, delete) and the paywall with its payment check. */
class ProfilePaywallTest : AppTest() {
    /**
     * Waiting for 首页 ensures the bottom bar is drawn; `isSelectable` narrows the match to a
     * selectable node, the tab.
     */
    private fun openProfile() {
        waitForText("首页")
        rule.onNode(hasText("我的") and isSelectable()).performClick()
    }
    /**
     * Scrolls the node into view before clicking, so rows lower on a scrolling screen can still be
     * tapped.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Opens the paywall from 我的 and taps the buy button once the stand-in's plans have loaded. */
    private fun buy(plan: String, button: String) {
        rule.onNodeWithText("立即开通").performScrollTo().performClick()
        waitForText("季度会员")
        tap(plan)
        // The buy button is matched by its text and its enabled state, so the tap is not sent
        // while the button is still disabled.
        waitFor { rule.onAllNodes(hasText(button) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        tap(button)
    }

    @Test
    fun guestLogsInFromProfileAndSeesMaskedPhone() {
        val phone = "13812345678"
        openProfile()
        rule.onNodeWithText("登录 / 注册").performClick()
        waitForText("获取验证码")
        rule.onNodeWithText("手机号").performTextInput(phone)
        rule.onNodeWithText("获取验证码").performClick()
        // The backend keeps the code it issued for each phone; the test reads it back instead of
        // receiving an SMS.
        waitFor { backend.smsCodes[phone] != null }
        rule.onNodeWithText("验证码").performTextInput(backend.smsCodes.getValue(phone))
        // `onNode` fails unless exactly one node matches, so the sheet has a single toggleable
        // control, and it is ticked before submitting.
        rule.onNode(isToggleable()).performClick()
        rule.onAllNodesWithText("登录 / 注册").onLast().performClick()   // the sheet's button
        // Only the first three and last four digits show: 13812345678 → 138****5678.
        waitForText("138****5678")
        waitForText("普通用户")
    }

    @Test
    fun historyListsTheUsersOrders() {
        login("13900000002")
        // Two orders are created straight through the API and never paid, so the history must list
        // both order numbers, the plan names and prices, and 未支付.
        val orders = runBlocking { listOf("month", "year").map { NetworkClient.apiService.createOrder(it).orderNum } }
        openProfile()
        tap("购买记录")
        for (text in orders + listOf("月度会员", "¥18", "年度会员", "¥168", "未支付")) waitForText(text)
    }

    @Test
    fun cancellingDialogsChangesNothingAndLogoutReturnsToGuest() {
        val phone = "13900000003"
        login(phone)
        openProfile()
        waitForText("139****0003")
        tap("退出登录"); rule.onNodeWithText("取消").performClick()
        tap("注销账号"); rule.onNodeWithText("取消").performClick()
        // Lets the dismissed dialogs settle before checking that the login and the server token
        // both survived.
        rule.waitForIdle()
        assertTrue(UserManager.isLoggedIn.value)
        assertTrue(backend.tokens.values.any { it.phone == phone })
        tap("退出登录"); rule.onNodeWithText("退出").performClick()
        waitForText("登录 / 注册")
        // Logout removes the server-side token but keeps the user record, unlike account deletion.
        waitFor { backend.tokens.values.none { it.phone == phone } }   // the server logout ran
        assertNotNull(backend.users[phone])
    }

    @Test
    fun deleteAccountRemovesTheUserFromTheBackend() {
        val phone = "13900000004"
        login(phone)
        openProfile()
        tap("注销账号"); rule.onNodeWithText("确定注销").performClick()
        waitFor { backend.users[phone] == null }
        waitForText("登录 / 注册")
    }

    @Test
    fun guestSeesTheBackendsPlansAndBuyingAsksForLogin() {
        openProfile()
        buy("月度会员", "立即开通 ¥18")
        waitForText("手机号登录")
        for (text in listOf("¥45", "省 ¥9", "年度会员", "¥168", "省 ¥48")) waitForText(text)
    }

    @Test
    fun buyingAsUserRecordsAnOrderAndOpensThePayPage() {
        val phone = "13900000005"
        login(phone)
        openProfile()
        buy("季度会员", "立即开通 ¥45")
        waitFor { backend.users.getValue(phone).orders.isNotEmpty() }
        // The amount is stored in hundredths of a yuan: ¥45 → 4500.
        assertEquals(4500, backend.users.getValue(phone).orders.single().amount)
        waitFor { rule.onAllNodes(hasText("支付")).fetchSemanticsNodes().isNotEmpty() }   // the web view's top bar
    }

    @Test
    fun resumeCheckShowsMembershipSetAtTheBackend() {
        val phone = "13900000006"
        login(phone)
        openProfile()
        waitForText("普通用户")
        backend.users.getValue(phone).memberEnd = System.currentTimeMillis() + 86_400_000   // only a test makes a member
        UserManager.isPendingPaymentCheck = true
        // Stepping down to STARTED and back to RESUMED runs the activity's resume path with the
        // pending flag set; that check should pick up the membership and then clear the flag.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("VIP 会员")
        waitForText("有效期至")
        assertFalse(UserManager.isPendingPaymentCheck)
    }

    /**
     * Written by the test thread and read by the server's handler thread.
     */
    @Volatile private var products: String? = null   // null: the products request fails

    @Test
    fun badgesCountSavingsAgainstTheMonthlyPlan() {
        // A server in the stand-in's place serves [products]; every other request fails.
        backend.stop()
        // Binds the backend's own port, so the app's requests arrive here unchanged.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", backend.port), 0)
        server.createContext("/") { ex ->
            val body = products?.takeIf { ex.requestURI.path.endsWith("member/products") }
            val bytes = (body ?: "{}").toByteArray()
            ex.sendResponseHeaders(if (body != null) 200 else 500, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        fun badges(json: String?): List<String> {
            products = json
            // Loading starts as soon as the view model is built, so each call observes a fresh
            // load of the current `products`.
            val vm = PaywallViewModel()
            waitFor { !vm.isLoading.value }
            return vm.plans.value.map { "${it.name}:${it.badgeText}" }
        }
        fun p(id: String, name: String, price: Int, badge: String? = null) =
            """{"id":"$id","name":"$name","price":$price${badge?.let { ",\"badge\":\"$it\"" } ?: ""}}"""
        try {
            // Savings compare a plan's price with the monthly price times its months. Example: a
            // monthly price of 1000 and a quarterly price of 2950 give 3000 − 2950 = 50, under ¥1,
            // so no badge. A yearly price of 12000 against 12000 saves nothing, so the server's 推荐
            // is kept. Monthly 1500 against yearly 15000 gives 18000 − 15000 = ¥30.
            val defaults = listOf("月卡:null", "季卡:省 ¥6", "年卡:省 ¥48")
            assertEquals(defaults, badges(null))
            assertEquals(defaults, badges("[]"))
            // Savings under ¥1 give no badge; none at all keep the server's own badge.
            assertEquals(listOf("月卡:null", "季卡:null", "年卡:推荐"),
                badges("[${p("m", "月卡", 1000)},${p("q", "季卡", 2950)},${p("y", "年卡", 12000, "推荐")}]"))
            // The monthly plan is found by its id too, wherever it stands.
            assertEquals(listOf("尊享:省 ¥30", "基础:null"),
                badges("[${p("vip_year", "尊享", 15000)},${p("vip_month", "基础", 1500)}]"))
            // Without a monthly plan nothing is badged.
            assertEquals(listOf("季卡:null", "年卡:null"), badges("[${p("quarter", "季卡", 4500)},${p("year", "年卡", 16800)}]"))
        } finally {
            // The backend is restarted on the same port, even after a failed assertion, so later
            // tests reach it again.
            server.stop(0)
            backend.start(backend.port)
        }
    }
}
