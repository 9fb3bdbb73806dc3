package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

val episodesQuery: QueryField.() -> Unit = {
	field(VideoContent::id)
	field(VideoContent::childs, mapOf("limit" to 100)) {
		// totalCount can be larger than the 100 edges the limit allows, so comparing the two shows
		// whether the episode list was cut short.
		field("totalCount")
		field("edges") {
			field("node") {
				field(VideoContent::id)
				field(Episode::seasonNumber)
				field(Episode::episodeNumber)
				// Fields in this block are returned only for nodes of Episode type.
				on(Episode::class) {
					field(Episode::id)
					field(Episode::title)
					field(Episode::description)
					field(Episode::header) {
						field(VideoContent::title)
					}
					field(VideoContent::poster) {
						field(ContentImage::url)
					}
					field(VideoContent::banner) {
						field(ContentImage::url)
					}
					field(VideoContent::thumbnail) {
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
