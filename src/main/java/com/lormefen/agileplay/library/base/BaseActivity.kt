package com.lormefen.agileplay.library.base

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.detail.ContentDetailFragment
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.show
import com.lormefen.agileplay.library.utils.Analytics
import java.util.ArrayDeque
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Base of the library's activities: errors, loading and the network snackbar for the fragments it
 * hosts, coroutines that hand a failed block back so it can be retried, analytics and the detail
 * screen.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, IOHandler {

    /**
     * The bar a subclass slides in from the top to report a network error; null when it has none.
     */
    var topSnackbar: View? = null

    /**
     * Tab ids, most recently selected first (push and peek work at the head).
     */
    val fragmentStack = ArrayDeque<Int>()

    /**
     * Coroutines started here end with the activity.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    abstract fun showError(message: String, block: suspend CoroutineScope.() -> Unit, actionTitle: String)

    abstract fun hideError()

    override fun showNetworkErrorSnack(message: String, block: ((BaseView) -> Unit)?) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).apply {
            block?.let { setAction(R.string.retry) { _ -> it(this@BaseActivity) } }
        }.show()
    }

    /**
     * Shows the layout's loading_view, if it has one.
     */
    override fun showLoading() = findViewById<View>(R.id.loading_view)?.show()

    override fun hideLoading() = findViewById<View>(R.id.loading_view)?.hide()

    override fun showErrorDialog(title: String?, message: String, okListener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, okListener).show()
    }

    /**
     * Sends a screen view through Analytics; the null values are left out of the event.
     */
    fun logEvent(screenName: String, category: String, label: String?, contentId: String? = null, mediaId: String? = null) {
        val bundle = Bundle()
        bundle.putString("screenName", screenName)
        bundle.putString("category", category)
        label?.let { bundle.putString("label", it) }
        contentId?.let { bundle.putString("contentId", it) }
        mediaId?.let { bundle.putString("mediaId", it) }
        Analytics.sendEvent("viewScreen", bundle)
    }

    /**
     * An episode opens its series' detail, placed on that episode.
     */
    fun openContentDetail(content: Content) =
        openContentDetail(content.pid, (content as? Episode)?.season?.pid)

    /**
     * Replaces fragment_container with the detail screen for the pid, on the back stack.
     */
    fun openContentDetail(pid: String, seasonPid: String? = null) {
        val bundle = Bundle()
        bundle.putString("pid", pid)
        if (seasonPid != null) {
            bundle.putString("KEY_PID", pid)
            bundle.putString("KEY_SEASON_PID", seasonPid)
        }
        val fragment: Fragment = ContentDetailFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.fragment_container, fragment, ContentDetailFragment::class.java.canonicalName + pid)
            .commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Shows the connection error; its action runs the failed block again.
     */
    override fun onIOError(e: Exception, block: suspend CoroutineScope.() -> Unit) {
        Log.e(javaClass.simpleName, "IO error", e)
        showError(getString(R.string.connection_error), block, getString(R.string.retry))
    }

    override fun handleIO(block: suspend CoroutineScope.() -> Unit): Job = handleIO(block, ::onIOError)

    override fun handleIO(
        block: suspend CoroutineScope.() -> Unit,
        onError: (Exception, suspend CoroutineScope.() -> Unit) -> Unit
    ): Job = doAsync(block, onError)

    /**
     * Runs the block on the main thread; an exception goes to onError with the block, so it can be
     * run again. Cancelling the job is not an error.
     */
    fun doAsync(
        block: suspend CoroutineScope.() -> Unit,
        onError: (Exception, suspend CoroutineScope.() -> Unit) -> Unit
    ): Job = scope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e, block)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
