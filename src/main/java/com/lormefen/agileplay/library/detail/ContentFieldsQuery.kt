/*
 * Adds the Episode series field to a query and lets the presenter choose that field's subfields.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Episode
import com.lormefen.grapqhqlkotlin.QueryField

class ContentFieldsQuery(val parent: ContentDetailPresenter): Function1<QueryField, Unit> {
    override fun invoke(it: QueryField)  {
        it.field(Episode::series) {
            parent.setGQLContentFields(this)
        }
    }
}
