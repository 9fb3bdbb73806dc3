/*
 * Adds a genre's GenrePid and GenreTitle references to a query field, in that order.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object GenreFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(GenrePid)
        field.field(GenreTitle)
    }
}
