/*
 * Fetches saved playback offsets for all given episodes in one comma-joined request and stores
 * each offset as a watched percentage on the matching episode.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Episode
import kotlin.math.min

internal suspend fun setEpisodeOffsets(episodes: List<Episode>) {
    val deferredResult =
        AgilePlayApplication.appInstance.myContentManager.getMultiDetailsContent(episodes.joinToString(",") { it.pid })
    // Results are matched to episodes by position, so a null result changes nothing and extra
    // results are skipped.
    deferredResult.await()?.forEachIndexed { index, jsonElement ->
        val offset = jsonElement.asJsonObject
            ?.get("tags")?.asJsonObject
            ?.get("playbackoffset")?.asFloat
        val episode = episodes.getOrNull(index)

        if (offset != null && episode != null) {
            // playbackoffset is given in milliseconds
            val totalSeconds = offset / 1000
            val duration = episode.duration?.toFloat() ?: 1f
            // For example, 30000 ms on a 120 s episode gives 25. A missing duration divides by 1,
            // so most offsets hit the 100 cap.
            val percentage = min(((totalSeconds / duration) * 100f).toInt(), 100)
            episode.percentage = percentage
        }
    }
}
