package com.sytenex.rtveplay

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Accounts
import standin.StandInServer
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.main.MainActivity
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.Duration

/**
 * Runs the app the way a user starts it, against the stand-in server: the manifest's launcher first,
 * then each activity the one on top starts, and each result an activity finishes with handed back to
 * the one that asked for it.
 */
class AppRun(val server: StandInServer = StandInServer().start()) {

    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private var frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** How far the clock moves on each step of [waitUntil]; longer steps play media faster. */
    var clockStepMs = 20L

    init { standin.Decoders.install() }

    val activity: Activity get() = controllers.last().get()

    /**
     * Signs a customer of the stand-in in through the app's session manager. Paid, the test gives the
     * customer the subscription product itself: nothing in the stand-in or the app can.
     */
    fun signIn(paid: Boolean = true, email: String = "ana@example.com", password: String = "secreto1"): Accounts.Customer {
        val customer = server.accounts.register(email, password, "Ana").apply {
            status = "COMPLETED"
            firstName = "Ana"
            if (paid) products.add(mapOf("id" to "SUB_RTVE_PREMIUM_MONTH", "name" to "Premium", "expiration" to "2027-12-31T00:00:00.000Z"))
        }
        runBlocking { AgilePlayApplication.appInstance.sessionManager.login(email, password).await() }
        return customer
    }

    fun launch(): AppRun = apply {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
            controllers.clear()
        }
        controllers.lastOrNull()?.pause()?.stop()
        controllers.add(Robolectric.buildActivity(type, intent).setup())
    }

    /** Home from the manifest's launcher, then a content's detail as a card opens it, until [shows] is on screen. */
    fun openDetail(pid: String, shows: String): AppRun = apply {
        launch().waitUntil(what = "home") { it is MainActivity && texts().contains("ÚLTIMOS EPISODIOS") }
        (activity as BaseActivity).openContentDetail(pid)
        waitUntil(what = "the detail") { texts().contains(shows) }
    }

    /** Lets the app work (its threads, the main looper, new activities, finished ones) until [done] holds. */
    fun waitUntil(timeoutMs: Long = 30000, what: String = "the app", done: (Activity) -> Boolean): AppRun = apply {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            step()
            if (controllers.isNotEmpty() && done(activity)) return@apply
            if (System.currentTimeMillis() > end) {
                screenshot(File("target/timed-out.png"))
                error("Timed out waiting for $what; on screen: ${texts()}")
            }
            Thread.sleep(20)
        }
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
        // A frame: drawing runs what a screen's refresh would, such as a pager's scroll.
        controllers.lastOrNull()?.get()?.window?.decorView?.takeIf { it.width > 0 }?.let { root ->
            if (frame.width != root.width || frame.height != root.height) frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(frame))
        }
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        app.nextStartedActivity?.let { start(it) }
        while (controllers.size > 1 && activity.isFinishing) {
            val finished = controllers.removeAt(controllers.size - 1)
            val shadow = shadowOf(finished.get())
            finished.pause().stop().destroy()
            shadowOf(activity).receiveResult(finished.get().intent, shadow.resultCode, shadow.resultIntent)
            controllers.last().restart().resume()
        }
    }

    /** What [block] leaves uncaught, on the main thread or any other (each of which ends an app), instead of its ending the run. */
    fun crashes(block: () -> Unit): List<Throwable> {
        val caught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val main = Looper.getMainLooper().thread
        val (mainHandler, defaultHandler) = main.uncaughtExceptionHandler to Thread.getDefaultUncaughtExceptionHandler()
        val handler = Thread.UncaughtExceptionHandler { _, e -> caught.add(e) }
        main.uncaughtExceptionHandler = handler
        Thread.setDefaultUncaughtExceptionHandler(handler)
        try { block() } finally {
            main.uncaughtExceptionHandler = mainHandler
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        }
        return caught
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    /** Taps the on-screen text, as a finger would: whatever view is under the text's centre takes the tap. */
    fun click(text: String): AppRun = apply {
        fun find(root: View): View? = when {
            !root.isShown -> null
            root is TextView && root.text?.toString() == text && root.getGlobalVisibleRect(android.graphics.Rect()) -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it)) }
            else -> null
        }
        click(find(activity.window.decorView) ?: error("No \"$text\" on screen: ${texts()}"))
    }

    /**
     * Taps [target] as a finger does: a touch down and up at its centre, dispatched through its window's root; then the app
     * runs while a view shows itself pressed (a list performs the click only then).
     */
    fun click(target: View): AppRun = apply {
        check(target.isShown) { "$target is not on screen: ${texts()}" }
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        val (x, y) = at[0] + target.width / 2f to at[1] + target.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val event = MotionEvent.obtain(time, time, it, x, y, 0)
            target.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration().toLong()))
    }

    /** The texts the screen shows (a line of each at least in sight), top to bottom. */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        !root.isShown || !root.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        root is TextView -> listOfNotNull(root.text?.toString()?.takeIf {
            it.isNotBlank() && android.graphics.Rect().also { r -> root.getGlobalVisibleRect(r) }.height() >= minOf(root.height, root.lineHeight)
        })
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(file: File) {
        step()
        file.parentFile.mkdirs()
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun close() {
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }
}
