package com.sytenex.rtveplay

import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (tools/start.sh), not a test of the suite: the stand-in and the app from its
 * launcher; once home shows its carousels, prints the screen's texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val run = AppRun()
        try {
            println("Stand-in servers at ${run.server.url}; starting the app from its launcher")
            run.launch().waitUntil(what = "home") {
                it is MainActivity && (it.findViewById<RecyclerView>(R.id.content_recycler_view)?.childCount ?: 0) > 2
            }
            val loaded = System.currentTimeMillis() + 3000
            run.waitUntil(what = "the images") { System.currentTimeMillis() > loaded }
            println("Home screen: " + run.texts().joinToString(" | "))
            run.screenshot(File("target/home.png"))
            println("Screenshot: target/home.png")
        } finally {
            run.close()
        }
    }
}
