/*
 * Stateless selection for the MediaContent fragment that requests only the MediaContentProperty
 * field.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object MediaContentFieldsBlock : (QueryField) -> Unit {
    override fun invoke(queryField: QueryField) {
        queryField.field(MediaContentProperty)
    }
}
