package com.evtanix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app the way its host does, under Robolectric, against the
 * backend stand-in; prints the texts on screen and saves a PNG of every window to target/screens/.
 * Run with -Dtest=StartApp; it is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        println("EvtaNix started against the backend stand-in at ${backend.url}")
        waitForText("首页")
        rule.waitUntil(15_000) { backend.shows.any { s -> rule.onAllNodes(androidx.compose.ui.test.hasText(s["name"].asString, substring = true)).fetchSemanticsNodes().isNotEmpty() } }
        rule.waitForIdle()
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
            val texts = mutableListOf<String>()
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
                n.children.forEach(::walk)
            }
            walk(root)
            println("---- screen texts ----")
            texts.forEach(::println)
        }
        val out = File("target/screens").apply { mkdirs() }
        val wmg = WindowManagerGlobal.getInstance()
        wmg.viewRootNames.map { wmg.getRootView(it) }.filter { it.width > 0 && it.height > 0 }.forEachIndexed { i, view ->
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(out, "window-$i.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("window $i (${view.javaClass.simpleName}) -> ${file.path}")
        }
    }
}
