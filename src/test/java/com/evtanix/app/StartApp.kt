package com.evtanix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.evtanix.stub.StubBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app the way its host does, under Robolectric, against the
 * backend stand-in; prints the texts on screen and saves a PNG of every window to target/screens/.
 * Run with -Dtest=StartApp; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")   // a tall phone, so that every home section is laid out
class StartApp {
    @Test
    fun start() {
        val backend = StubBackend().start()
        System.setProperty("evtanix.api.url", backend.url)
        println("EvtaNix started against the backend stand-in at ${backend.url}")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // let the splash finish and the stand-in answer: main looper time runs on, the network on its own threads
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        val roots = WindowManagerGlobal.getInstance().let { wmg -> wmg.viewRootNames.map { wmg.getRootView(it) } }
        // drawing lays the windows out first, so the texts below are those of the drawn screen
        val out = File("target/screens").apply { mkdirs() }
        roots.filter { it.width > 0 && it.height > 0 }.forEachIndexed { i, view ->
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(out, "window-$i.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("window $i (${view.javaClass.simpleName}) -> ${file.path}")
        }
        println("---- screen texts ----")
        fun compose(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { compose(v.getChildAt(it)) } else emptyList()
        roots.flatMap(::compose).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false, skipDeactivatedNodes = false) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text) ?: emptyList() }.forEach { println(it.text) }
        backend.stop()
    }
}
