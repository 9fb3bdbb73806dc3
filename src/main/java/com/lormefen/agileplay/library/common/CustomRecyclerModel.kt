/*
 * Recycler row model that adds a banner flag to the library's RecyclerModel and passes every other
 * argument straight to the parent constructor.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel

class CustomRecyclerModel(
    channelId: String,
    channelName: String,
    channelDesc: String,
    itemList: List<Any>?,
    isActive: Boolean,
    contentItemInterface: ContentItemInterface? = null
) : RecyclerModel(channelId, channelName, channelDesc, itemList, contentItemInterface) {
    val isBanner = isActive
}
