/*
 * Completes each season's episode list by requesting pages of the season query until the
 * totalCount given in that season's JSON edge is reached.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Series
import com.google.gson.JsonArray

/**
 * serie.seasons and seasonsJson are paired by position, so edge i must describe season i.
 */
suspend fun paginateEpisodes(serie: Series?, seasonsJson: JsonArray?) {
    serie?.seasons?.forEachIndexed { index, season ->
        val totalEpisodesToObtain = seasonsJson?.get(index)?.asJsonObject?.get("node")?.asJsonObject?.get("episodes")
            ?.asJsonObject?.get("totalCount")?.asInt ?: 0
        val parsedSeason = Parser.parseSeason(seasonsJson?.get(index)?.asJsonObject?.get("node")?.asJsonObject)
        val cacheEpisodes = parsedSeason?.episodes ?: arrayListOf()
        val newEpisodes: MutableList<Episode> = arrayListOf()
        // Each offset is the number of episodes already known; for example, totalCount 250 with
        // 100 embedded episodes requests offsets 100 and 200 and stops once 250 are held.
        while (cacheEpisodes.size + newEpisodes.size < totalEpisodesToObtain) {
            // page size of 100 episodes per request
            val newJsonEpisodes = SeasonsPresenter.getSeasonEpisodes(season.pid, EPISODES_LIMIT, cacheEpisodes.size + newEpisodes.size)
            // An empty page ends the season early, or this would request it forever.
            if (newJsonEpisodes.isEmpty()) break
            newEpisodes.addAll(newJsonEpisodes)
        }
        // Only the episodes fetched here are appended to the season.
        season.episodes.addAll(newEpisodes)
    }
}
