/*
 * Supplies the per-section layout, titles, colours, "see more" button and item binding that a
 * ContentRecyclerView asks for, all drawn from itemList and the host fragment. Section 0 may
 * render as an auto-scrolling banner pager, and every other section renders as a horizontal list.
 * Item taps log an analytics event and open content detail through the hosting BaseActivity. The
 * "see more" button swaps in a SeeMoreFragment that receives the section's contents. The banner
 * timer is a single coroutine per instance, started by bindBannerViewHolder and ended by
 * stopBannerCycler.
 */
package com.lormefen.agileplay.library.channel

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.common.BannerViewPagerAdapter
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.relex.circleindicator.CircleIndicator

class ChannelRecyclerInterfaceImpl(private val baseFragment: BaseFragment, val itemList: List<CustomRecyclerModel>) :
    ContentRecyclerInterface {

    var currentItem: ChannelContentItem? = null
    /**
     * Bundle key under which moreButtonClickListener passes the section's contents to
     * SeeMoreFragment.
     */
    val CONTENT_LIST = "CONTENT_LIST"
    override fun layoutManager(section: Int) =
        LinearLayoutManager(baseFragment.context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Only section 0 can become a banner, so the banner flag on any later section is ignored and
     * that section gets a list.
     */
    override fun layoutType(section: Int) =
        if (section == 0 && itemList[section].isBanner) ContentRecyclerView.LayoutType.BANNER
        else ContentRecyclerView.LayoutType.RECYCLER_VIEW

    /**
     * Needs non-null contents for the section, or the !! throws. If the fragment has no context,
     * the pager gets no adapter at all.
     */
    override fun bindBannerViewHolder(view: View, section: Int): RecyclerView.ViewHolder {
        val holder = BannerViewHolder(view)
        holder.viewPager.adapter = this.baseFragment.context?.let {
            BannerViewPagerAdapter(
                it, itemList[section].contents!!
            ) { pid: String, position: Int, itemTitle: String ->
                val canonicalName = baseFragment::class.simpleName
                // The channel is looked up under its class's simple name. Without one, analytics
                // falls back to the fragment's simple class name.
                val channel = baseFragment.arguments?.get(Channel::class.simpleName) as? Channel
                // Get the channel title if exists else use the canonicalName
                Analytics.tapEvent(
                    channel?.title ?: canonicalName!!,
                    itemList[section].title,
                    position,
                    itemTitle
                )
                (baseFragment.activity as? BaseActivity)?.openContentDetail(pid)
            }
        }
        // Leaving the banner rewinds it to the first page.
        holder.viewPager.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) holder.viewPager.setCurrentItem(0, true)
        }
        holder.viewPagerIndicator.setViewPager(holder.viewPager)
        // Only the first banner bound while no cycle is running starts the timer. Later calls keep
        // the existing one.
        startBannerCycle(holder.viewPager)
        return holder
    }

    override fun titleMoreButton(section: Int) =
        baseFragment.context?.getString(R.string.see_more)

    /**
     * A null contents list counts as 0. With a threshold of 5 and 4 items the button is INVISIBLE,
     * which still reserves its space. Banners never show it.
     */
    override fun showMoreButton(section: Int): Int? {
        val tooLess =
            (itemList[section].contents?.size ?: 0) < baseFragment.resources.getInteger(
                R.integer.threshold_see_more
            )
        val isVisible = !itemList[section].isBanner && !tooLess
        return if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun titleMoreButtonSize(section: Int) =
        baseFragment.resources.getInteger(R.integer.channel_title_button_size).toFloat()

    override fun titleMoreButtonColor(section: Int) =
        baseFragment.context?.let { ContextCompat.getColor(it, R.color.colorAccent) }

    override fun getLayoutResBanner(section: Int) = R.layout.banner_layout

    /**
     * The application's listener gets the first chance. When it returns null, a fresh
     * ChannelContentItem is built on each call, and its taps open detail with the Content object
     * rather than a pid.
     */
    override fun contentItemInterface(section: Int): ContentItemInterface {
        var contentItemInterface: ContentItemInterface? =
            AgilePlayApplication.appInstance.channelRecyclerEventListener?.onBindContentItem(
                itemList[section],
                baseFragment
            ) { pid: String ->
                (baseFragment.activity as? BaseActivity)?.openContentDetail(pid)
            }
        if (contentItemInterface != null) return contentItemInterface
        contentItemInterface = ChannelContentItem(
            baseFragment, object : ActionClickListener {
                override fun onContentClick(screenName: String, item: Content, position: Int) {
                    val canonicalName = baseFragment::class.simpleName
                    val channel = baseFragment.arguments?.get(Channel::class.simpleName) as? Channel
                    // Get the channel title if exists else use the canonicalName
                    Analytics.tapEvent(
                        channel?.title ?: canonicalName!!,
                        itemList[section].title,
                        position,
                        item.title ?: ""
                    )
                    (baseFragment.activity as? BaseActivity)?.openContentDetail(item)
                }
            })

        return contentItemInterface
    }

    override fun moreButtonClickListener(section: Int) {
        // Throws if the activity is null or is not a BaseActivity. The !! on the title below
        // throws when the section has no title.
        val activity = baseFragment.activity as BaseActivity
        val bundle = Bundle()
        val contentList = ArrayList<Content>()
        // Each item must really be a Content, or the cast throws.
        itemList[section].contents?.forEach { contentList.add(it as Content) }
        bundle.putParcelableArrayList(CONTENT_LIST, contentList)
        bundle.putString("SEE_MORE_TITLE", itemList[section].title!!.toUpperCase())
        val canonicalName = SeeMoreFragment::class.java.canonicalName
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction().addToBackStack(null)
        // If setting arguments fails, the existing bundle is emptied and refilled instead.
        val fragment: Fragment = SeeMoreFragment::class.java.newInstance().apply {
            try {
                arguments = bundle
            } catch (e: IllegalStateException) {
                // Arguments can no longer be replaced, so overwrite their content instead
                arguments?.clear()
                arguments?.putAll(bundle)
            }
        }
        // No "pid" is put in this bundle, so the tag is just the class's canonical name.
        transaction.replace(R.id.fragment_container, fragment, canonicalName + (bundle.getString("pid") ?: ""))
        transaction.commitAllowingStateLoss()
        // Runs the replacement at once instead of waiting for the next main-loop pass.
        fragmentManager.executePendingTransactions()
    }

    override fun titleHeaderView(section: Int) = itemList[section].title!!.toUpperCase()

    override fun titleHeaderSize(section: Int): Float {
        val typedValue = TypedValue()
        // Resolves references and reads the dimension as its raw float, with no conversion to
        // pixels.
        baseFragment.resources.getValue(R.dimen.channel_header_title_size, typedValue, true)
        return typedValue.float
    }

    override fun titleHeaderColor(section: Int) =
        baseFragment.context?.let {
            ContextCompat.getColor(
                it,
                R.color.title_header_color
            )
        }

    /**
     * Non-null while a cycle runs. It guards against launching a second loop.
     */
    var bannerCoRoutine: Job? = null
    fun startBannerCycle(viewPager: ViewPager) {
        if (bannerCoRoutine == null) {
            // Waits on a background dispatcher and posts each page change to the main thread,
            // because ViewPager must be touched there. With 3 pages, page 2 goes to 0 and page 1
            // goes to 2.
            bannerCoRoutine = CoroutineScope(Dispatchers.Default).launch {
                while (true) {
                    delay(BANNER_DELAY)
                    CoroutineScope(Dispatchers.Main).launch {
                        viewPager.setCurrentItem(
                            if (viewPager.currentItem == viewPager.adapter?.count?.minus(
                                    1
                                )
                            ) 0 else viewPager.currentItem + 1, true
                        )
                    }
                }
            }
        }
    }

    /**
     * Clearing the reference lets a later startBannerCycle launch a new loop.
     */
    fun stopBannerCycler() {
        bannerCoRoutine?.cancel()
        bannerCoRoutine = null
    }

    /**
     * Both views must exist in the banner layout, or findViewById fails here.
     */
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewPager: ViewPager = itemView.findViewById(R.id.banner_view_pager)
        val viewPagerIndicator: CircleIndicator =
            itemView.findViewById(R.id.banner_view_pager_indicator)
    }
}
