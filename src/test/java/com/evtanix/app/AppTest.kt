package com.evtanix.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.evtanix.app.data.auth.UserManager
import com.evtanix.stub.StubBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** One stand-in backend for the whole test run: NetworkClient builds its Retrofit once, on the first URL it reads. */
object Backend {
    val stub: StubBackend by lazy { StubBackend().start().also { System.setProperty("evtanix.api.url", it.url) } }
}

/** Launches MainActivity against the stand-in, as a user would find the app. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    val backend = Backend.stub   // before the rule: the activity must reach the stand-in

    /** The lifecycle library keeps one factory holding the first test's Application (and so its files, recent plays among them). */
    @get:Rule(order = -2)
    val freshFactory = object : ExternalResource() {
        override fun before() = AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
    }

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)   // effects resume on the main thread, as on a device

    /** UserManager outlives the activity within a run: each test starts as a guest. */
    @After
    fun signOut() = UserManager.clearLocalState(rule.activity)

    /**
     * Waits until [condition] holds. Main-looper time runs on meanwhile: with effects on Dispatchers.Main the
     * app's delay()s (splash, countdowns, polls) follow that clock. The network answers on its own threads.
     */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        rule.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /** Waits until [text] shows (substring). */
    fun waitForText(text: String, timeoutMs: Long = 10_000, provider: SemanticsNodeInteractionsProvider = rule) =
        waitFor(timeoutMs) { provider.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the top bar's "更多" menu and taps [item] once it shows (its label may follow a backend answer). */
    fun menu(item: String) {
        rule.onNodeWithContentDescription("更多").performClick()
        val node = hasText(item) and hasAnyAncestor(isPopup())   // not the 收藏 tab
        waitFor { rule.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(node).performClick()
    }

    /** Logs [phone] in through UserManager with the code the stand-in issued, as the login sheet does. */
    fun login(phone: String = "13812345678") = runBlocking {
        // after a test restarts the stand-in, a pooled connection to the old socket may fail once
        (1..3).firstOrNull { UserManager.sendSms(phone).isSuccess }
        val token = UserManager.login(phone, backend.smsCodes.getValue(phone)).getOrThrow()
        UserManager.onLoginSuccess(rule.activity, token)
    }
}
