/*
 * Contract for turning a carousel model into a content item, given the hosting fragment and a
 * click callback that receives a String.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface

interface ChannelRecyclerEventListener {
    fun onBindContentItem(
        currentCarousel: CustomRecyclerModel, baseFragment: BaseFragment, onItemClickListener: (String) -> Unit
    ): ContentItemInterface?
}
