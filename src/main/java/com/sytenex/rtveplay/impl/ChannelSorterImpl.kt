/*
 * Builds the ordered carousel models for a screen and reorders search results. sortCarrousels
 * walks the root channel's children in their given order. Three reserved pids (continue watching,
 * favorites and watched) take their items from the user lists. Every other child takes the
 * non-Season children of the matching entry in contentChannels. When useThreshold is set, each
 * item list is cut to the size given by the threshold_see_more resource. sortSearchContent groups
 * results by pid prefix.
 */
package com.sytenex.rtveplay.impl

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.ChannelSorter
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.channel.ContinueWatchingItem
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Season
import com.sytenex.rtveplay.R

class ChannelSorterImpl : ChannelSorter() {

    override fun sortCarrousels(
        rootChannel: Channel?,
        contentChannels: HashMap<String,Channel>,
        userChannels: HashMap<String, MutableList<Content>>?,
        useThreshold: Boolean,
        fragment: BaseFragment
    ): List<CustomRecyclerModel> {
        val finalChannelsWithContent = ArrayList<CustomRecyclerModel>()

        // Caps item lists when useThreshold is set. With a threshold of 10, a 25-item list becomes
        // subList(0, 10), and a 3-item list stays whole because coerceAtMost picks 3.
        val thresholdSeeMore = AgilePlayApplication.applicationContext().resources.getInteger(R.integer.threshold_see_more)

        var continue_watching_carroussel_pid = AgilePlayApplication.applicationContext().getString(R.string.last_watched_carroussel_pid)
        var favorites_carroussel_pid = AgilePlayApplication.applicationContext().getString(R.string.favorites_carroussel_pid)
        var watched_carroussel_pid = AgilePlayApplication.applicationContext().getString(R.string.watched_carroussel_pid)

        // los pids de los carruseles llevan un sufijo según el entorno de compilación
        when("prod".toLowerCase()) {
            "sandbox" -> {
                continue_watching_carroussel_pid = continue_watching_carroussel_pid + "_SANDBOX"
                favorites_carroussel_pid = favorites_carroussel_pid + "_SANDBOX"
                watched_carroussel_pid = watched_carroussel_pid + "_SANDBOX"
            }
            "dev" -> {
                continue_watching_carroussel_pid = continue_watching_carroussel_pid + "_DEV"
                favorites_carroussel_pid = favorites_carroussel_pid + "_DEV"
                watched_carroussel_pid = watched_carroussel_pid + "_DEV"
            }
        }

        // A null root channel or null children list skips the loop, so an empty list is returned.
        // Children are visited in order, so the output carousels follow the root's child order.
        rootChannel?.children?.withIndex()?.forEach { child ->
            val child_item = child.value
            val index = child.index

            // The reserved carousels are matched against the pids built above, so these branches
            // take priority over the generic contentChannels lookup.
            if (child.value.pid == continue_watching_carroussel_pid) {
                // The user list is looked up by the resource string itself rather than by the pid
                // that was matched. A missing list adds no carousel, but an empty list still adds
                // one. Only this carousel gets a ContinueWatchingItem as its item interface.
                val list = userChannels?.get(AgilePlayApplication.applicationContext().getString(R.string.last_watched_carroussel_pid))
                list?.let { _list ->
                    finalChannelsWithContent.add(
                        CustomRecyclerModel(
                            channelId = child_item.pid,
                            channelName = child_item.title ?: "",
                            channelDesc = "",
                            itemList = if (useThreshold) _list.subList(0, _list.size.coerceAtMost(thresholdSeeMore)) else _list,
                            isActive = false,
                            contentItemInterface = ContinueWatchingItem(fragment)
                        )
                    )
                }
            } else if (child.value.pid == favorites_carroussel_pid) {
                val list = userChannels?.get(AgilePlayApplication.applicationContext().getString(R.string.favorites_carroussel_pid))

                list?.let { _list ->
                    finalChannelsWithContent.add(
                        CustomRecyclerModel(
                            channelId = child_item.pid,
                            channelName = child_item.title ?: "",
                            channelDesc = "",
                            itemList = if (useThreshold) _list.subList(0, _list.size.coerceAtMost(thresholdSeeMore)) else _list,
                            isActive = false
                        )
                    )
                }
            } else if (child.value.pid == watched_carroussel_pid) {
                val list = userChannels?.get(AgilePlayApplication.applicationContext().getString(R.string.watched_carroussel_pid))
                list?.let { _list ->
                    finalChannelsWithContent.add(
                        CustomRecyclerModel(
                            channelId = child_item.pid,
                            channelName = child_item.title ?: "",
                            channelDesc = "",
                            itemList = if (useThreshold) _list.subList(0, _list.size.coerceAtMost(thresholdSeeMore)) else _list,
                            isActive = false
                        )
                    )
                }
            } else {
                // Each child is skipped if its pid is not in contentChannels, if that channel has
                // no children, or if every child is a Season. Emptiness is checked before
                // truncation, so a carousel is added only when it has at least one item. Only here
                // does the carousel carry a description. isActive uses the child's position in the
                // root list, so if a reserved carousel comes first, no content carousel is marked
                // active.
                contentChannels[child.value.pid]?.let { child ->
                    child.children?.let { children ->
                        children.filter { it !is Season }
                            .let { list ->
                                if (list.isEmpty()) null else list

                            }
                            ?.let { list ->
                                if (useThreshold) list.subList(
                                    0,
                                    list.size.coerceAtMost(thresholdSeeMore)
                                ) else list
                            }?.let { list ->
                                finalChannelsWithContent.add(
                                    CustomRecyclerModel(
                                        channelId = child_item.pid,
                                        channelName = child_item.title ?: "",
                                        channelDesc = child_item.shortDescription ?: "",
                                        itemList = list,
                                        isActive = index == 0
                                    )
                                )
                            }
                    }
                }
            }
        }

        return finalChannelsWithContent.toList()

    }

    /**
     * Puts series and movies before episodes and keeps the original relative order within each
     * group. For example, [EPI1, MOV2, SER3, X4] becomes [MOV2, SER3, EPI1].
     */
    override fun sortSearchContent(contentList: List<Content>): List<Content> {
        val moviesAndSeries = ArrayList<Content>()
        val episodes = ArrayList<Content>()

        // Content whose pid starts with none of the three prefixes matches no branch and is
        // dropped from the result.
        contentList.forEach { content ->
            when {
                content.pid.startsWith("SER") -> moviesAndSeries.add(content)
                content.pid.startsWith("MOV") -> moviesAndSeries.add(content)
                content.pid.startsWith("EPI") -> episodes.add(content)
            }
        }

        val searchContent = ArrayList<Content>()
        searchContent.addAll(moviesAndSeries)
        searchContent.addAll(episodes)

        return searchContent.toList()
    }


}
