/*
 * Builds the playlist and titles for playing one episode of a series. The episodes of all seasons
 * are flattened in season order, and the starting index is where the requested episode first
 * appears. Titles fall back from the series title to the episode's series title and then to
 * UNTITLED_LABEL.
 */
package com.lormefen.agileplay.library.player

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.data.Series

class SeriesPlayback(private val mainContent: Series, private val mediaContent: Episode, private val initialMedia:Media) : Playback{

    override val playlist: List<Content>
    private val playlistItems: MutableList<Content> = mutableListOf()

    override val initialContentIndex: Int

    override val playbackTitle: String

    override val playbackTitleComplete: String
        get() = StringBuilder()
            .append(mediaContent.title).append(" - ").append(mainContent.title)
            .toString()
    override val playbackTitleWithAgeRating: String
        get() = checkAgeRatingTitle()
    override val media: Media
        get() = initialMedia

    /**
     * Gives "series title - rating title" when a rating exists, otherwise the same fallback chain
     * as playbackTitle.
     */
    fun checkAgeRatingTitle(): String{
        return if (mainContent.ageRating!=null)
            StringBuilder().append(mainContent.title).append(" - ").append(mainContent.ageRating!!.title).toString()
        else
            mainContent.title ?: mediaContent.series?.title ?: UNTITLED_LABEL
    }

    init {

        // playlist is the same list object as playlistItems, so the episodes added below appear in
        // it.
        this.playlist = playlistItems
        mainContent.seasons?.forEach { season ->
            if (!season.episodes.isNullOrEmpty()){
                playlistItems.addAll(season.episodes)
            }
        }
        // GET INITIAL INDEX
        var initialIndex = -1
        // return@forEachIndexed only skips to the next item. The -1 check keeps the first match,
        // and the index stays -1 if the episode is in no season.
        playlistItems.forEachIndexed { index, content ->
            if (initialIndex == -1 && content.pid == mediaContent.pid){
                initialIndex = index
                return@forEachIndexed
            }
        }
        this.initialContentIndex = initialIndex
        // GET TITLE
        this.playbackTitle = mainContent.title ?: mediaContent.series?.title ?: UNTITLED_LABEL
    }
}
