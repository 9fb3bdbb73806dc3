/*
 * Adds the PersonPid, PersonTitle and PersonShortDescription references to a query field's
 * selection, in that order.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object PersonFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(PersonPid)
        field.field(PersonTitle)
        field.field(PersonShortDescription)
    }
}
