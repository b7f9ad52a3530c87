/*
 * Walks the app's shell through the Compose test rule from AppTest. One test taps each bottom tab
 * and waits for a text of its screen. The other logs in by SMS code, reading the issued code from
 * the backend's smsCodes map.
 */
package com.evtanix.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.evtanix.app.data.auth.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The shell as a user meets it. */
class ShellTest : AppTest() {
    /**
     * Adding isSelectable leaves only the tab node when other nodes share its text.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable()).performClick()

    @Test
    fun startsPastSplashIntoFourTabsEachOpeningItsScreen() {
        waitForText("热门节目")   // home data, behind the splash
        // Home comes last, so the loop also checks that the first tab shows its content again
        // after the others.
        for ((label, screenText) in listOf("收藏" to "登录后查看收藏的节目和单集", "搜索" to "搜索节目",
            "我的" to "登录 / 注册", "首页" to "热门节目")) {
            tab(label)
            waitForText(screenText)
        }
    }

    @Test
    fun logsInBySmsCodeThroughTheSheet() {
        val phone = "13800000000"
        waitForText("首页")
        tab("我的")
        waitForText("登录 / 注册")
        rule.onNodeWithText("登录 / 注册").performClick()
        waitForText("获取验证码")
        rule.onNodeWithText("手机号").performTextInput(phone)
        rule.onNodeWithText("获取验证码").performClick()
        // The UI never shows the code, so the test waits until the backend has recorded one for
        // this phone.
        waitFor { backend.smsCodes[phone] != null }
        val code = backend.smsCodes.getValue(phone)
        val codeField = rule.onNodeWithText("验证码")
        // The profile entry and the sheet's button both read 登录 / 注册, and onLast takes the later
        // one.
        fun tapLogin() = rule.onAllNodesWithText("登录 / 注册").onLast().performClick()   // the sheet's button

        codeField.performTextInput(code)
        tapLogin()   // the right code, the agreement not ticked
        waitFor { ShadowToast.getTextOfLatestToast() == "请先阅读并勾选同意相关协议" }
        rule.onNode(isToggleable()).performClick()
        // This always gives a six-digit code different from the issued one.
        codeField.performTextReplacement(if (code == "000000") "111111" else "000000")
        tapLogin()
        waitForText("验证码错误")   // the server's message
        // Neither tap logged in (the stand-in drops a code once it logs in).
        assertEquals(code, backend.smsCodes[phone])
        assertFalse(UserManager.isLoggedIn.value)

        codeField.performTextReplacement(code)
        tapLogin()
        // This is the masked form of 13800000000, and it appears only once login succeeds.
        waitForText("138****0000")
        waitFor { rule.onAllNodes(hasText("获取验证码")).fetchSemanticsNodes().isEmpty() }   // the sheet closed
    }
}
