/*
 * Adds the movie duration to whatever QueryField it is invoked with, as a reusable (QueryField) ->
 * Unit object.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Movie
import com.lormefen.grapqhqlkotlin.QueryField

internal object ChannelMovieFields : (QueryField) -> Unit {

    override fun invoke(queryField: QueryField) {
        queryField.field(Movie::duration)
    }
}
