/*
 * Shows the app's channels as tabs over a pager and reports navigation to analytics. When the view
 * is created, it finds the tab strip and pager, turns off swiping, starts loading channels through
 * the presenter, and connects the cast button and session callbacks to analytics events.
 * showChannelTabs turns a list of channels into ChannelFragment pages, links the pager to the tabs
 * and attaches the tab-selected listener. The load runs again whenever the fragment becomes
 * visible while resumed. onDestroy removes the cast session listener that onCreateView added.
 */
package com.lormefen.agileplay.library.browse

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.cast.Cast
import com.lormefen.agileplay.library.channel.ChannelFragment
import com.lormefen.agileplay.library.common.CustomViewPager
import com.lormefen.agileplay.library.common.InvisibleMediaRouteButton
import com.lormefen.agileplay.library.common.ViewPagerAdapter
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.utils.Analytics
import com.google.android.material.tabs.TabLayout

class BrowseFragment : BaseFragment() {

    var tabLayout: TabLayout? = null
    var viewPager: CustomViewPager? = null
    var mediaRouteButton: InvisibleMediaRouteButton? = null
    private var pendingAction: (() -> Unit)? = null
    /**
     * The one tab listener; TabLayout adds a listener it already holds only once.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    var cast: Cast? = null
    companion object {
        const val HOME_CHANNEL_KEY = "HOME_CHANNEL_KEY"
        private const val PAGINA_PRINCIPAL_KEY = "Página Principal"
        private const val SERIES_KEY = "Series"
        private const val PELICULAS_KEY = "Películas"
        private const val INFATILES_KEY = "Infatiles"

    }

    /**
     * Works only while the fragment is attached to an activity whose application is an
     * AgilePlayApplication; otherwise the cast throws.
     */
    private val app: AgilePlayApplication
        get() = activity?.application as AgilePlayApplication

    /**
     * Lazy, so the presenter is created on first use, once the activity is available, and the root
     * channel id is read only once.
     */
    private val presenter: BrowsePresenter by lazy {
        BrowsePresenter(this, app.appConfig.rootChannelId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the fragment's existing view when it has one, so the same layout is not inflated
        // twice.
        val result = view ?: inflater.inflate(R.layout.fragment_browse, container, false)
        tabLayout = result.findViewById(R.id.tabs)
        viewPager = result.findViewById(R.id.viewpager)
        // With swiping off, pages change only through the tabs or the logo.
        viewPager?.setPagingEnabled(false)

        handleIO(this) {
            presenter.loadChannels()
        }
        mediaRouteButton = result.findViewById(R.id.cast)
        cast = Cast.instance
        // The three callbacks report a successful connection, a disconnection and a connection
        // error, in that order.
        cast?.apply{this.context = getActivity()
            this@BrowseFragment.mediaRouteButton?.let { this.setMediaRouteButton(it) }
            this.setupCastSessionManager ({Analytics.chromeCastEvent("CastConnection","AppButton","success")},
                {Analytics.chromeCastEvent("CastDisconnection","","")},
                {Analytics.chromeCastEvent("CastConnection","AppButton","Error")})

            addSessionListener()}

        // Tapping the logo returns to the first page.
        result.findViewById<ImageView>(R.id.browse_logo)?.setOnClickListener {
            viewPager?.currentItem = 0
        }
        Analytics.screenEvent(Analytics.Screen.HOME)
        (activity as? BaseActivity)?.logEvent("Home", "Home", "RTVE Play")

        return result
    }

    override fun onDestroy() {
        Cast.instance.removeSessionListener(activity)
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Reloads only when the fragment is both visible and resumed. Before the view exists, view
        // is null and both fields become null.
        if (isVisibleToUser && isResumed) {
            tabLayout = view?.findViewById(R.id.tabs)
            viewPager = view?.findViewById(R.id.viewpager)
            handleIO(this) {
                presenter.loadChannels()
            }
        }

        super.setUserVisibleHint(isVisibleToUser)
    }

    fun showChannelTabs(channels: List<Channel>) {
        val adapter = ViewPagerAdapter(childFragmentManager)

        // The index still counts skipped channels. If the demo live channel is at index 0, no page
        // gets HOME_CHANNEL_KEY set to true.
        channels.forEachIndexed { index, channel ->
            if (channel.pid != "CHA_ROOT_LIVE_ITAAS_DEMO") {
                val fragment = ChannelFragment()
                val args = Bundle()
                args.putParcelable(Channel::class.simpleName, channel)
                // Sets false explicitly so every page has the key, then overrides it to true for
                // index 0.
                args.putBoolean(HOME_CHANNEL_KEY,false)
                if (index == 0) args.putBoolean(HOME_CHANNEL_KEY,true)
                fragment.arguments = args
                // The channel title becomes the page title that setupWithViewPager shows on the
                // tab.
                adapter.addFragment(fragment, channel.title)
            }
            pendingAction?.invoke()
            pendingAction = null
        }

        viewPager?.let {
            // Assigning a new adapter replaces every page from an earlier load.
            it.adapter = adapter
        }

        tabLayout?.let {
            // Creates one tab for each adapter page, in order, so a tab's position matches its
            // page index.
            it.setupWithViewPager(viewPager)
            it.requestFocus()
            // Focusing the first tab asks the channel lists to scroll back to the top
            (it.getChildAt(0) as? ViewGroup)?.getChildAt(0)?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    context?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(SCROLL_TOP))
                    }
                }
            }
        }
        updateTabLayout()
    }

    private fun updateTabLayout() {
        // The first call creates the listener and stores it through also. Later calls pass the
        // same instance back in.
        tabLayout?.addOnTabSelectedListener(tabSelectedListener ?: object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions refer to the built tabs, so they follow the channel list once skipped
                // channels are removed. Any position past 2 logs nothing.
                when (tab?.position) {
                    0 -> {
                        (activity as? BaseActivity)?.logEvent("Home", "Home", "RTVE Play")
                        Analytics.screenEvent(Analytics.Screen.HOME, PAGINA_PRINCIPAL_KEY)
                    }
                    1 -> {
                        (activity as? BaseActivity)?.logEvent(SERIES_KEY, "Channel", SERIES_KEY)
                        Analytics.screenEvent(Analytics.Screen.HOME, SERIES_KEY)
                    }
                    2 -> {
                        (activity as? BaseActivity)?.logEvent("Movies", "Channel", "Movies")
                        Analytics.screenEvent(Analytics.Screen.HOME, PELICULAS_KEY)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }.also { tabSelectedListener = it })
    }
}
