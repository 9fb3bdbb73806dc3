/*
 * Passes the series pid property reference to a given query field; private to this file.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

private object EpisodeSeriesFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(seriesPid)
    }
}
