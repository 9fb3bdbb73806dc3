/*
 * Loads a series by pid in four steps: fetch the series reply, give each season edge an episodes
 * object from its own season query, parse the JSON into a Series, then request the episodes those
 * first pages left out. The edges must be filled in before parsing and paging, because both read
 * the episodes and totalCount stored there. Each network call is awaited before the next one
 * starts.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.application.manager.MyContentManager
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Series
import com.google.gson.JsonArray

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Page size for each season episode request during pagination.
 */
internal const val EPISODES_LIMIT = 100

class SeasonsPresenter(val fragment: BaseFragment, val myContentManager: MyContentManager) : BasePresenter(fragment) {

    companion object {

        suspend fun getSeriesByPid(pid: String): Series? {
            val json = CoroutineScope(Dispatchers.Default).async {
                return@async seriesByPidJson("series", pid)
            }.await()

            val seasonsJsonArray = json?.getAsJsonObject("seasons")?.getAsJsonArray("edges")

            // Attach each season's episodes to its node before parsing
            seasonsJsonArray?.let { jsonArray ->
                json?.getAsJsonObject("seasons")?.let {
                    // Seasons are fetched one at a time, each awaited before moving to the next
                    // edge.
                    for (i in it.getAsJsonArray("edges")) {
                        val seasonPid = i?.asJsonObject?.getAsJsonObject("node")?.get("pid")?.asString
                        if (seasonPid != null) {
                            val newJson = CoroutineScope(Dispatchers.Default).async {
                                return@async fetchSeasonJson(seasonPid)
                            }.await()
                            // This changes the same edges array that is read again as seasonEdges
                            // below.
                            i.asJsonObject?.getAsJsonObject("node")?.add("episodes", newJson?.getAsJsonObject("episodes"))
                        }
                    }
                }
            }
            val seasonEdges = json?.get("seasons")?.asJsonObject?.get("edges")?.asJsonArray
            return Parser.parseSeries(json)?.apply {
                paginateEpisodes(this, seasonEdges)
            }
        }

        /**
         * Returns the same Series instance it was given, after its seasons have been extended in
         * place.
         */
        suspend fun paginateEpisodes(serie: Series, seasonsJson: JsonArray?): Series {
            CoroutineScope(Dispatchers.Default).async {
                // The top-level paginateEpisodes (PaginateEpisodes.kt), not this member.
                com.lormefen.agileplay.library.series.paginateEpisodes(serie, seasonsJson)
            }.await()
            return serie
        }

        suspend fun getSeasonEpisodes(seasonPid: String, limit: Int, offset: Int): MutableList<Episode> {
            val json = CoroutineScope(Dispatchers.Default).async {
                return@async seasonEpisodesJson("season", seasonPid, limit, offset)
            }.await()
            // An unparseable reply gives an empty list, which ends that season's paging loop.
            return Parser.parseSeason(json)?.episodes ?: ArrayList()
        }
    }
}
