/*
 * Fills a QueryField with the selection set for a list of episodes: a total count plus, for each
 * edge's node, identifiers, episode text and duration, artwork URLs and the owning season and
 * series. The object is itself a function of QueryField, so it can be passed wherever a block that
 * configures a field is expected.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

internal object SeasonEpisodesQuery : (QueryField) -> Unit
{
    override fun invoke(query: QueryField)
    {
        with(query)
        {
            // totalCount is requested once, at the same level as edges, not per node.
            field("totalCount")
            field("edges")
            {
                field("node")
                {
                    // These two sit outside the Episode block, so they are requested for every
                    // node whatever its type.
                    field(Episode::pid)
                    field(Episode::episodeNumber)

                    on(Episode::class)
                    {
                        field(EpisodeTitle)
                        field(EpisodeShortDescription)
                        field(EpisodeDescription)
                        field(EpisodeDuration)

                        // Nested inside the Episode block, so artwork applies only to nodes
                        // matching both types; every image selects just its url.
                        on(VideoContent::class)
                        {
                            field(VideoContent::portraitArt)
                            {
                                field(ContentImage::url)
                            }
                            field(VideoContentCover)
                            {
                                field(ContentImage::url)
                            }
                            field(VideoContentBanner)
                            {
                                field(ContentImage::url)
                            }
                            field(VideoContentBackground)
                            {
                                field(ContentImage::url)
                            }
                            field(VideoContent::landscapeArt)
                            {
                                field(ContentImage::url)
                            }
                        }

                        // Season and series come back only as identifiers, plus the season number,
                        // not as full objects.
                        field(Episode::season)
                        {
                            field(Season::pid)
                            field(Season::seasonNumber)
                        }

                        field(Episode::series)
                        {
                            field(Series::pid)
                        }
                    }
                }
            }
        }
    }
}
