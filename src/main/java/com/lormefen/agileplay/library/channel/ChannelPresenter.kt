/*
 * Fills ChannelFragment with a channel and, for authenticated sessions, with the user's content.
 * loadChannelByPid loads the channel JSON on Dispatchers.Default and parses it, then replaces the
 * children of each episodes carousel with recent episodes from getEpisodes before passing the
 * channel to the fragment.
 */
package com.lormefen.agileplay.library.channel

import android.util.Log
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Parser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ChannelPresenter(private val channelFragment: ChannelFragment):
    BasePresenter(channelFragment) {

    suspend fun loadChannelByPid(pid: String) {
        // The !! throws NullPointerException when loadChannelByPidJson yields null, while a null
        // channel from parseChannel flows through the safe calls to the fragment.
        var channel: Channel? = Parser.parseChannel(CoroutineScope(Dispatchers.Default).async { loadChannelByPidJson(pid) }.await()!!)

        // Process episodes carousels
        channel?.children?.filter { it.pid.startsWith("CHA_RTVE_MENU_HOME_EPISODES_CAROUSEL") }?.forEach { content ->
            (content as Channel).children = getEpisodes(content)
        }

        // Any child that is not a Channel throws ClassCastException here.
        channel?.children = channel?.children?.map { content -> content as Channel}

        channelFragment.populateRecyclerView(channel)
    }

    suspend fun getEpisodes(channel: Channel): List<Content> {
        Log.d("TEST", "OPA getEpisodes ${channel.pid}")
        // A null response object or a missing episodes array leaves the returned list empty.
        var jsonObject = AgilePlayApplication.appInstance.myContentManager.getRecentEpisodes(channel.pid).await();
        var jsonEpisodes = jsonObject?.getAsJsonArray("episodes")

        var episodes = mutableListOf<Content>()

        if (jsonEpisodes != null) {
            for (jsonEpisodeElement in jsonEpisodes!!) {
                // JSON entries that parse to null are dropped, so the list can be shorter than the
                // array.
                var episode: Content? = Parser.parseContent(jsonEpisodeElement.asJsonObject)
                if (episode != null) {
                    episodes.add(episode)
                }
            }
        }

        return episodes
    }

    suspend fun loadUserCarousels() {
        // If the session is not authenticated, userContent is left unchanged.
        if (AgilePlayApplication.appInstance.sessionManager.isAuthenticated()) {
            AgilePlayApplication.appInstance.myContentManager.getMyContents{
                channelFragment.userContent = it}
        }
    }
}
