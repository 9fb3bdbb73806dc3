/*
 * Holds one section's data. Contents is nullable here, but ContentRecyclerView dereferences it
 * with !! and throws on null.
 */
package com.lormefen.contentrecyclerview.items

import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface

open class RecyclerModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val contents: List<Any?>?,
    val contentItem: ContentItemInterface? = null,
)
