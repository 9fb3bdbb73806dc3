/*
 * Shows a channel as a list of carousels in a ContentRecyclerView. Creating the view starts a
 * background job that asks ChannelPresenter for the channel by pid, and for the user's carousels
 * first when the arguments mark it as the home channel. populateRecyclerView switches to the main
 * thread and turns the channel's child channels, plus the user's lists on the home channel, into
 * two sorted model sets. One set backs a ChannelRecyclerInterfaceImpl and the other fills the
 * list. A local broadcast received while resumed scrolls back to the top, and a playback result
 * stores a watched percentage.
 */
package com.lormefen.agileplay.library.channel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserContent
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.doAsync
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ChannelFragment : BaseFragment() {

    var channelRecyclerInterface: ChannelRecyclerInterfaceImpl? = null
    val channelPresenter by lazy { ChannelPresenter(this) }
    var contentRecyclerView: ContentRecyclerView? = null
    /**
     * Set from the arguments in loadCarousels and read in populateRecyclerView to decide whether
     * user lists are added.
     */
    private var isHomeChannel = false
    /**
     * Nothing in this class assigns this property; populateRecyclerView reads it once per call.
     */
    var userContent: UserContent? = null
    private var loadChannelJob: Job? = null
    private var populateRecyclerJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Reuses the fragment's existing view when there is one, but loadCarousels still runs on
        // every call.
        val v = view ?: inflater.inflate(R.layout.fragment_channel, container, false)
        contentRecyclerView = v?.findViewById(R.id.content_recycler_view)
        loadCarousels()
        return v
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_LAST_ON && resultCode == Activity.RESULT_OK) {
            val pid = data?.getStringExtra("KEY_PID")
            val duration = data?.getLongExtra("KEY_DURATION", 0L) ?: 0L
            val position = data?.getLongExtra("KEY_POSITION", 0L) ?: 0L
            // Watched share of the content, in percent
            val percentage = ((position.toFloat() / duration) * 100).toInt()
            // For example, position 30000 and duration 120000 give 0.25 × 100 = 25. toInt
            // truncates, so 99.9 is saved as 99.
            doAsync {
                playbackManager.savePlaybackStatus(
                    pid!!,
                    percentage
                )
            }
        }
    }

    override fun onResume() {
        // Registering here and unregistering in onPause means SCROLL_TOP broadcasts are handled
        // only while the fragment is resumed.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, IntentFilter(SCROLL_TOP)) }
        super.onResume()
    }

    override fun onPause() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
        channelRecyclerInterface?.stopBannerCycler()
        super.onPause()
    }

    // Scrolls the list back to the top and resets the banner pager
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            contentRecyclerView?.smoothScrollToPosition(0)
            // getChildAt(0) is the first attached row, not adapter item 0. The pager is reset only
            // if that row contains banner_view_pager.
            contentRecyclerView?.getChildAt(0)?.apply {
                val pager = this.findViewById<ViewPager>(R.id.banner_view_pager)
                pager?.currentItem = 0
            }
        }
    }

    private fun loadCarousels() {
        arguments?.let {
            // The channel is stored in the arguments under its class's simple name.
            val channel = it.get(Channel::class.simpleName) as Channel?
            channel?.pid?.let { pid ->
                isHomeChannel = it.get("HOME_CHANNEL_KEY") as Boolean
                // Cancels any earlier load so repeated view creation does not leave two loads
                // running.
                loadChannelJob?.cancel()
                loadChannelJob = handleIO {
                    // Both calls run in order inside one job, so on the home channel
                    // loadUserCarousels returns before loadChannelByPid is called.
                    if (isHomeChannel) {
                        channelPresenter.loadUserCarousels()
                    }
                    channelPresenter.loadChannelByPid(pid)
                }
            }
        }
    }

    /**
     * Runs on the main thread because it touches views, so it can be called from the IO job.
     */
    suspend fun populateRecyclerView(channel: Channel?) = withContext(Dispatchers.Main) {
        val internalContentMap = HashMap<String, MutableList<Content>>()
        val extraCarouselsMap = HashMap<String, Channel>()
        val userIdMap = HashMap<String, Any>()

        // The local copy lets the mutable property be smart-cast and keeps one value for the whole
        // pass.
        val userContent = userContent

        // Null or empty lists are skipped, so the map only holds non-empty user carousels keyed by
        // their string-resource pids.
        if (isHomeChannel && userContent != null) {
            userContent.lastWatched?.let { last ->
                if (last.isNotEmpty()) {
                    internalContentMap.put(getString(R.string.last_watched_carroussel_pid), last.toMutableList())
                }
            }
            userContent.favorites?.let { fav ->
                if (fav.isNotEmpty()) {
                    internalContentMap.put(getString(R.string.favorites_carroussel_pid), fav.toMutableList())
                }
            }
            userContent.watched?.let { watched ->
                if (watched.isNotEmpty()) {
                    internalContentMap.put(getString(R.string.watched_carroussel_pid), watched.toMutableList())
                }
            }

        }

        // Only children that are Channel are kept. A repeated pid keeps the last child.
        channel?.children?.forEach { if (it is Channel) extraCarouselsMap[it.pid] = it }

        val allRecyclerModelsLocal =
            AgilePlayApplication.appInstance.channelSorter?.sortCarrousels(
                channel,
                extraCarouselsMap,
                internalContentMap, false, this@ChannelFragment
            )

        // This call has the same inputs as the one above except the flag. This result fills the
        // list, while the other backs the interface.
        val onlyRemoteModels =
            AgilePlayApplication.appInstance.channelSorter?.sortCarrousels(
                channel, extraCarouselsMap, internalContentMap, true, this@ChannelFragment
            )

        // Stays null when channelSorter is null or returns null.
        channelRecyclerInterface = allRecyclerModelsLocal?.let {
            ChannelRecyclerInterfaceImpl(
                this@ChannelFragment,
                it
            )
        }

        // A failure while clearing is only logged, and repopulation goes on.
        try {
            contentRecyclerView?.removeAllItems()

        } catch (e: Exception) {
            Log.e("CHANNELRECYCLER", e.message)
        }

        // The list is started only when the second sort returned models.
        onlyRemoteModels?.let {
            contentRecyclerView?.startRecyclerView(
                it,
                channelRecyclerInterface!!
            )
        }
    }

}
