package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Invoked with a QueryField receiver as a selection body, as VideoContentFields does.
 */
internal object PersonFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(PersonField1)
        field.field(PersonField2)
        field.field(PersonShortDescription)
    }
}
