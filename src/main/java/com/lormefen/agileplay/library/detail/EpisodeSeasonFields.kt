/*
 * Passes a season's pid and season-number property references, in that order, to a given query
 * field.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object EpisodeSeasonFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(seasonPid)
        field.field(seasonNumber)
    }
}
