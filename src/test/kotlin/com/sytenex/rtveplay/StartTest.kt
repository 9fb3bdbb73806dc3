package com.sytenex.rtveplay

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.lormefen.agileplay.library.main.MainActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val run = AppRun()

    @After fun close() = run.close()

    @Test
    fun launcherEndsOnBrowseTabWithTabsAndCarousels() {
        try { run.launch().waitUntil(what = "home") { it is MainActivity && run.texts().contains("ÚLTIMOS EPISODIOS") } } finally { println(run.server.calls) }
        println(run.texts())
        run.screenshot(java.io.File("target/home.png"))
    }
}
