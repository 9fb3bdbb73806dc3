/*
 * Defines a GraphQL selection for a QueryField receiver: SeasonPid plus a SeasonEpisodes
 * connection whose nodes carry EpisodePid, episode number and, for Episode nodes, text and image
 * URLs.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

val episodesQuery: QueryField.() -> Unit = {
	field(SeasonPid)
	field(SeasonEpisodes, mapOf("limit" to 100)) {
		field("totalCount")
		field("edges") {
			field("node") {
				field(EpisodePid)
				field(Episode::episodeNumber)
				// This inline fragment applies only to nodes whose runtime type is Episode.
				on(Episode::class) {
					field(Episode::title)
					field(Episode::description)
					field(Episode::series) {
						field(Series::title)
					}
					// Each image object is reduced to its url.
					field(VideoContent::portraitArt) {
						field(ContentImage::url)
					}
					field(VideoContent::banner) {
						field(ContentImage::url)
					}
					field(VideoContent::videoFrame) {
						field(ContentImage::url)
					}
					field(VideoContent::cover) {
						field(ContentImage::url)
					}
					field(VideoContent::background) {
						field(ContentImage::url)
					}
					field(VideoContent::logo) {
						field(ContentImage::url)
					}
				}
			}
		}
	}
}
