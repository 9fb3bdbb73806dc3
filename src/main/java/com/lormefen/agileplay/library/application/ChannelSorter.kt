/*
 * Abstract strategy, reached through AgilePlayApplication.channelSorter, that orders home
 * carousels and search results.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content

abstract class ChannelSorter {
    /**
     * useThreshold has a default but fragment after it does not, so a caller that omits
     * useThreshold must pass fragment by name.
     */
    abstract fun sortCarrousels(
        rootChannel: Channel?,
        contentChannels: HashMap<String, Channel>,
        userChannels: HashMap<String, MutableList<Content>>?,
        useThreshold: Boolean = false,
        fragment: BaseFragment
    ): List<CustomRecyclerModel>

    /**
     * By default this returns the same list unchanged.
     */
    open fun sortSearchContent(contentList: List<Content>): List<Content> = contentList
}
