/*
 * Base fragment that injects config and a playback manager, forwards loading, error and snack
 * calls to its host activity, and routes playback requests. playContentMedia is the entry point:
 * it requires an authenticated session, checks the Wi-Fi-only preference, then either casts the
 * initial playlist item or opens the local player through startPlayer. startPlayer stores the
 * Playback in PlaybackRepository under the item pid and passes that pid to AgilePlayerActivity.
 * Users who are not logged in get a dialog that opens the login activity for a result.
 */
package com.lormefen.agileplay.library.base

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.AppModule
import com.lormefen.agileplay.library.application.DaggerApplicationComponent
import com.lormefen.agileplay.library.application.config.AgilePlayConfig
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.cast.Cast
import com.lormefen.agileplay.library.cast.ExpandedCastControllerActivity
import com.lormefen.agileplay.library.common.NoRightsException
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.player.AgilePlayerActivity
import com.lormefen.agileplay.library.player.Playback
import com.lormefen.agileplay.library.player.PlaybackRepository
import com.lormefen.agileplay.library.utils.Analytics
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment(), BaseView {

    val CODE_LAST_ON = 1000
    val REQUEST_CODE_KEY = "requestCode"
    /**
     * The login intent gets 1003 both as its requestCode extra and as the startActivityForResult
     * request code.
     */
    val REQUEST_CODE_VALUE = 1003
    val SCROLL_TOP = "SCROLL_TOP"

    @Inject
    protected lateinit var appConfig: AgilePlayConfig

    @Inject lateinit var playbackManager: PlaybackManager

    /**
     * Uses a hard cast, so the host must be a BaseActivity; the loading forwarders use a safe cast
     * and do nothing otherwise.
     */
    override fun showNetworkErrorSnack(message: String, block: ((BaseView) -> Unit)?) {
        (activity as BaseActivity).showNetworkErrorSnack(message, block)
    }

    override fun showLoading() = (activity as? BaseActivity)?.showLoading()

    override fun hideLoading() = (activity as? BaseActivity)?.hideLoading()

    override fun showErrorDialog(title: String?, message: String, okListener: DialogInterface.OnClickListener?) {
        (this.activity as BaseView).showErrorDialog(message = message, okListener = okListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Builds a new component on each creation and injects before super.onCreate, so the
        // lateinit fields are set before anything the superclass call triggers.
        DaggerApplicationComponent.builder().appModule(AppModule(AgilePlayApplication.appInstance))
            .build().inject(this)

        super.onCreate(savedInstanceState)
    }


    fun showNotLoggedDialog() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage("Para acceder el contenido \u00e9s necesario hacer tu login")
                .setPositiveButton("OK") { dialog, which ->
                    val intent = Intent(it, AgilePlayApplication.appInstance.loginActivityClass.java)
                    intent.putExtra(REQUEST_CODE_KEY, REQUEST_CODE_VALUE)
                    startActivityForResult(intent, REQUEST_CODE_VALUE)
                }
                .setNegativeButton("Cancela", null)
                .show()
        }
    }


    fun playContentMedia(playback: Playback) {
        // Authentication is checked first; without it nothing plays and only the login dialog is
        // shown.
        if (AgilePlayApplication.appInstance.sessionManager.isAuthenticated()) {

            var shouldShowWifiWarning = false

            activity?.let {
                // The warning applies only when the Wi-Fi-only setting is on; for example, with
                // the setting true on mobile data, isWifiConnected returns false, so
                // shouldShowWifiWarning becomes true.
                if (it.getSharedPreferences(getString(R.string.APPLICATION_SETTINGS_KEY), Context.MODE_PRIVATE).getBoolean(getString(R.string.REPRODUCE_ONLY_WIFI_KEY), false)) {
                    shouldShowWifiWarning = !isWifiConnected(it)
                }
            }

            val cast = Cast.instance
            // Cast is a shared instance, so its context is reset to this fragment's activity on
            // every call.
            cast.context = activity

            // A connected cast session takes priority and skips the Wi-Fi warning; an out-of-range
            // initialContentIndex makes getOrNull return null and nothing is cast.
            if (cast.isConnected()) {
                playback.playlist.getOrNull(playback.initialContentIndex)?.let {
                    startCastingMedia(cast, it)
                }
            } else {
                if (shouldShowWifiWarning) {
                    activity?.let {
                        AlertDialog.Builder(it)
                            .setMessage(R.string.TRY_TO_REPRODUCE_MOBILE_DATA_MESSAGE)
                            .setPositiveButton(R.string.ok) { dialog, which ->
                                it.getSharedPreferences(getString(R.string.APPLICATION_SETTINGS_KEY), Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.REPRODUCE_ONLY_WIFI_KEY), false).apply()
                                // Runs after the Wi-Fi-only setting is saved as false, so later
                                // calls skip this dialog; the negative button only dismisses it.
                                startPlayer(playback)
                            }
                            .setNegativeButton(R.string.text_settings_logout_dialog_cancel) { dialog, which -> }
                            .create()
                            .show()
                    }
                } else {
                    startPlayer(playback)
                }
            }
        } else {
            showNotLoggedDialog()
        }
    }

    private fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?

        val capabilities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // activeNetwork exists only from API 23, so older versions fall back to the first
            // entry of allNetworks.
            cm?.getNetworkCapabilities(cm?.activeNetwork)
        } else {
            // no known network means no wifi either
            cm?.getNetworkCapabilities(cm?.allNetworks?.firstOrNull() ?: return false)
        }

        // All four checks must pass: a manager, active network info, capabilities for the chosen
        // network, and a Wi-Fi transport; a cellular-only network therefore yields false.
        return cm != null && cm.activeNetworkInfo != null && capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    internal fun startPlayer(playback: Playback) {
        // Logging uses getOrNull, so a bad index only skips analytics, but the direct indexing
        // below throws, so initialContentIndex must lie within playlist.
        playback.playlist.getOrNull(playback.initialContentIndex)?.let {
            (this.activity as? BaseActivity)?.logEvent("Player", "Player", null, null, it.pid)
            try {
                Analytics.playbackEvent(it.title ?: it.pid, "Success")
            } catch (e: NoRightsException) {
                Analytics.playbackEvent(it.title ?: it.pid, "FailedHasNoRights")
            } catch (e: IOException) {
                Analytics.playbackEvent(it.title ?: it.pid, "Failed")
            }
        }

        //put the playback for who is listening
        PlaybackRepository.getInstance().put(playback.playlist[playback.initialContentIndex].pid, playback)
        val intent = Intent(context, AgilePlayerActivity::class.java)
        // The same pid is both the repository key and the PLAYBACK_CACHE_KEY extra, so the two
        // must stay in step.
        intent.putExtra("PLAYBACK_CACHE_KEY", playback.playlist[playback.initialContentIndex].pid)
        startActivityForResult(intent, PLAYBACK_CONTENT_REQUEST)
    }

    private fun startCastingMedia(cast: Cast, item: Content) {
        // A standalone Main-thread scope that is not bound to the fragment lifecycle; the empty
        // handler swallows any exception instead of crashing.
        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> }) {
            val media = AgilePlayApplication.appInstance.playbackManager.authorizePlayback(item.pid).await()
            // Runs after authorization has finished. An exception from either await ends the
            // coroutine quietly before anything is loaded.
            val startTime = AgilePlayApplication.appInstance.playbackManager.getPlaybackStatus(item.pid).await()

            media?.let {
                // The Int status is widened to Long as the start time; a null Media skips both
                // loading and the expanded controller.
                cast.loadRemoteMedia(item, it, startTime.toLong())
                startActivity(Intent(context, ExpandedCastControllerActivity::class.java))
            }
        }
    }
}
