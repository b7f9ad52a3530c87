/*
 * Tests the data layer through the app's own classes against the stub backend: login error texts,
 * restoring a saved token, logout after an unauthorised answer, and parsing of member rights with
 * a fallback to defaults. Each test that takes the stub down restarts it on the same port in a
 * finally block, because the base URL is fixed for the whole run.
 */
package com.evtanix.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ClosedCaption
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.data.repository.MemberRepository
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

/** The data layer through the app's own classes, against the stand-in. */
class DataTest : AppTest() {
    @Test
    fun loginMapsErrorTexts(): Unit = runBlocking {
        // A number apart from login's default, so codes issued in other tests don't mix with this
        // one.
        val phone = "13900000001"
        suspend fun loginError(code: String) = UserManager.login(phone, code).exceptionOrNull()?.message
        assertEquals("验证码无效，请重新获取", loginError("123456"))   // no code issued: the server's message
        UserManager.sendSms(phone).getOrThrow()
        val code = backend.smsCodes.getValue(phone)
        // A wrong code that is sure to differ from the one issued.
        assertEquals("验证码错误", loginError(if (code == "000000") "111111" else "000000"))
        // Backdating the send by six minutes makes the issued code count as expired.
        backend.smsSentAt[phone] = System.currentTimeMillis() - 6 * 60_000
        assertEquals("验证码已过期，请重新获取", loginError(code))
        // With the stub down, the call fails in the network layer.
        backend.stop()
        try {
            assertEquals("网络异常，请检查连接后重试", loginError(code))
        } finally {
            backend.start(backend.port)
        }
    }

    @Test
    fun savedTokenRestoresTheSessionOnRestart() {
        login()
        val token = NetworkClient.getToken()!!
        // As a cold start finds it: nobody logged in, the token saved.
        UserManager.clearLocalState(rule.activity)
        NetworkClient.saveToken(rule.activity, token)
        rule.activityRule.scenario.recreate()
        assertTrue(UserManager.isLoggedIn.value)
        waitForText("首页")
        rule.onNode(hasText("我的") and isSelectable()).performClick()
        waitForText("138****5678")   // init synced the user
    }

    @Test
    fun unauthorizedAnswerLogsOut(): Unit = runBlocking {
        login()
        // Dropping the token on the stub's side makes the next authenticated call unauthorised.
        backend.tokens.remove(NetworkClient.getToken())
        assertTrue(UserManager.syncUser().isFailure)
        assertFalse(UserManager.isLoggedIn.value)
        assertNull(NetworkClient.getToken())
    }

    @Test
    fun memberRightsParseAndFallBackToDefaults() {
        val repo = MemberRepository()
        val rights = runBlocking { repo.fetchMemberRights().getOrThrow() }
        assertEquals(listOf("在线字幕", "会员独享播客", "PDF 讲义下载"), rights.map { it.name })
        assertEquals(listOf(Icons.Rounded.ClosedCaption, Icons.Rounded.Headphones, Icons.Rounded.PictureAsPdf), rights.map { it.icon })
        val defaults = MemberRepository.getDefaultPrivileges().map { it.name }
        // An empty array, non-JSON text and an entry without a name all give the defaults; the
        // value also serves as the assertion message.
        for (value in listOf("[]", "not json", """[{"desc": "no name"}]"""))
            assertEquals(value, defaults, servingDict(value) { repo.fetchMemberRights().getOrThrow() }.map { it.name })
    }

    /** The stand-in serves only its seed's dict: a bare server on its port answers the dict path with [value] meanwhile. */
    private fun <T> servingDict(value: String, block: suspend () -> T): T {
        backend.stop()
        // A bare JDK server takes the stub's port, since the app keeps calling the same base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", backend.port), 0)
        server.createContext("/dict/") { ex ->
            val body = Gson().toJson(mapOf("value" to value)).toByteArray()
            // value goes out as a string in a JSON value field, so the app receives the raw text
            // to parse.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            return runBlocking { block() }
        } finally {
            // Stops at once, then brings the stub back for the tests that follow.
            server.stop(0)
            backend.start(backend.port)
        }
    }
}
