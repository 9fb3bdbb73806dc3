package com.lormefen.agileplay.library.common

import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel

/**
 * Adds the isBanner flag to RecyclerModel; all other arguments pass straight through.
 */
class CustomRecyclerModel(
    id: String,
    title: String,
    subtitle: String,
    contents: List<Any>?,
    val isBanner: Boolean,
    contentItemInterface: ContentItemInterface? = null
) : RecyclerModel(id, title, subtitle, contents, contentItemInterface)
