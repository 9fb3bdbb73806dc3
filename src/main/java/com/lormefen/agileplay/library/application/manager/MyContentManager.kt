/*
 * Declares the user-content operations keyed by pid: favorites, likes, watched flags, playback
 * offsets and the last watched episode of a series, plus detail lookups that return raw Gson JSON.
 * Most calls are suspend functions that also return a Deferred, so the caller suspends to obtain
 * it and then awaits it for a Boolean success flag or a nullable result. getMyProducts returns its
 * list directly, getMyContents hands UserContent to a callback, and cancelSubscription returns a
 * plain Boolean.
 */
package com.lormefen.agileplay.library.application.manager

import com.lormefen.agileplay.library.application.UserContent
import com.lormefen.agileplay.library.data.Product
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred

interface MyContentManager {

    val userContent: UserContent?

    suspend fun updateFavorite(pid: String): Deferred<Boolean>

    suspend fun deleteFavorite(pid: String): Deferred<Boolean>

    suspend fun updateLike(pid: String, isLiked: Boolean): Deferred<Boolean>

    suspend fun deleteLike(pid: String): Deferred<Boolean>

    suspend fun updateWatched(pid: String): Deferred<Boolean>

    suspend fun updatePlaybackOffset(pid: String, offset: Int): Deferred<Boolean>

    suspend fun deletePlaybackOffset(pid: String): Deferred<Boolean>

    suspend fun updateLastSeriesEpisodeWatched(seriesPid: String, episodePid: String): Deferred<Boolean>

    /**
     * The Deferred holds a nullable episode pid, the read side of updateLastSeriesEpisodeWatched.
     */
    suspend fun getLastSeriesEpisodeWatched(seriesPid: String): Deferred<String?>

    suspend fun deleteLastSeriesEpisodeWatched(seriesPid: String): Deferred<Boolean>

    suspend fun getDetailsContent(contentsPid: String): Deferred<JsonObject?>

    /**
     * Takes a single contentsPid String, like getDetailsContent, yet yields a JsonArray.
     */
    suspend fun getMultiDetailsContent(contentsPid: String): Deferred<JsonArray?>

    suspend fun getRecentEpisodes(pid: String): Deferred<JsonObject?>

    suspend fun getMyProducts(): List<Product>

    /**
     * Hands the result to the callback instead of returning it.
     */
    suspend fun getMyContents(onResultUserContent: (userContent: UserContent) -> Unit)

    suspend fun cancelSubscription(listSubscriptions: MutableList<Product>): Boolean
}
