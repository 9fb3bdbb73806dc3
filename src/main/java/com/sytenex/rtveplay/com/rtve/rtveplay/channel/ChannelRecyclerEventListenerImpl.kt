/*
 * Returns a vertical content item only for carousels whose id contains the series-menu marker, and
 * wires each tap on that item first to analytics and then to the caller's pid callback.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.channel

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.channel.ActionClickListener
import com.lormefen.agileplay.library.channel.ChannelRecyclerEventListener
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.sytenex.rtveplay.channel.ChannelVerticalContentItem

class ChannelRecyclerEventListenerImpl : ChannelRecyclerEventListener {
    override fun onBindContentItem(
        currentCarousel: CustomRecyclerModel,
        baseFragment: BaseFragment,
        onItemClickListener: (channelPid: String) -> Unit
    ): ContentItemInterface? {
        // The check is a substring match, so any carousel id containing this marker qualifies;
        // every other carousel gets null.
        return if (currentCarousel.id.contains("CHA_RTVE_MENU_HOME_SERIES")) {
            ChannelVerticalContentItem(baseFragment,
                object : ActionClickListener {
                    override fun onContentClick(screenName: String, item: Content, position: Int) {
                        // Analytics is skipped when the item has no title, but the pid callback
                        // below still fires.
                        item.title?.let { Analytics.tapEvent(screenName, currentCarousel.title, position, it) }
                        // The tap (of a titled content) is sent to analytics first, and then the
                        // caller receives the tapped item's pid.
                        onItemClickListener.invoke(item.pid)
                    }
                })
        } else {
            null
        }
    }
}
