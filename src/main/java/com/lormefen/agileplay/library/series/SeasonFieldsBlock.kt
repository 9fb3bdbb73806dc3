package com.lormefen.agileplay.library.series

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * A season's pid and its first page of episodes with their totalCount, which paginateEpisodes
 * reads to fetch the remaining pages.
 */
internal val seasonFieldsBlock: QueryField.() -> Unit = {
    field(SeasonPidRef)
    field(SeasonEpisodesRef, fields = SeasonEpisodesQuery)
}
