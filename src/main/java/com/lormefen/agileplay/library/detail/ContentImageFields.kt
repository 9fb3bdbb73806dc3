/*
 * Selects the image url when applied to a query field.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object ContentImageFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(ContentImageUrl)
    }
}
