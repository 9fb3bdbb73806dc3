package com.lormefen.agileplay.library.channel

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

/**
 * The block ChannelPresenter.loadChannelByPid runs in async: the channel's JSON for pid, or null
 * when the reply holds no channel.
 */
class LoadChannelJsonBlock(private val presenter: ChannelPresenter, private val pid: String) :
    suspend (CoroutineScope) -> JsonObject? {

    override suspend fun invoke(scope: CoroutineScope): JsonObject? = presenter.loadChannelByPidJson(pid)
}
