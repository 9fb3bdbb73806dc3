/*
 * Builds a GraphQL-style selection for a season series: its identifier, texts, age rating, and the
 * URLs of its cover, background and banner images, plus a paged list of its seasons.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.AgeRating
import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Typed as a lambda with a QueryField receiver, so a caller can apply it inside any QueryField
 * block.
 */
val seasonSeriesQuery: QueryField.() -> Unit = {
    field(SeasonSeriesFields.pid)

    field(Season::title)
    field(Season::shortDescription)

    field(Season::ageRating) {
        field(AgeRating::pid)
        field(AgeRating::title)
    }

    field(VideoContent::cover) {
        // Only the URL of each image is requested.
        field(ContentImage::url)
    }

    field(VideoContent::background) {
        field(ContentImage::url)
    }

    field(SeasonSeriesFields.banner) {
        field(SeasonSeriesFields.bannerUrl)
    }

    // Paged connection: total count plus the node of every edge
    field(SeasonsConnection) {
        field("totalCount")
        field("edges") {
            field("node") {
                field(SeasonSeriesFields.seasonPid)

                field(SeasonSeriesFields.seasonTitle)

                field(SeasonSeriesFields.seasonShortDescription)

                // The season number is requested only for nodes of type Season.
                on(Season::class) {
                    field(SeasonSeriesFields.seasonNumber)
                }
            }
        }
    }
}
