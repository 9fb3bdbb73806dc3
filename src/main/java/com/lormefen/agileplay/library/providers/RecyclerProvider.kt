/*
 * Supplies the recycler interface for the see-more screen. By default it builds a
 * SeeMoreRecyclerInterfaceImpl from the fragment, the model list and the carousel name, and
 * subclasses may override it to return another implementation or null.
 */
package com.lormefen.agileplay.library.providers

import com.lormefen.agileplay.library.channel.SeeMoreFragment
import com.lormefen.agileplay.library.channel.SeeMoreRecyclerInterfaceImpl
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface

abstract class RecyclerProvider {
    open fun provideSeeMoreRecyclerInterfaceImpl(
        fragment: SeeMoreFragment,
        listCustomRecyclerModel: List<CustomRecyclerModel>,
        carouselName: String,
        onItemClickListener: ((String) -> Unit)? = null
    ): ContentRecyclerInterface? = SeeMoreRecyclerInterfaceImpl(
        fragment, listCustomRecyclerModel, carouselName
    )
}
