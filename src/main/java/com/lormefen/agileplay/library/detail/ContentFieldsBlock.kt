/*
 * Fills the content field's selection set: the presenter adds the shared fields, then inline
 * fragments on Episode and MediaContent add type-specific ones, with EpisodeFieldsBlock receiving
 * this block.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.MediaContent
import com.lormefen.grapqhqlkotlin.QueryField

internal class ContentFieldsBlock(val query: ContentQueryBlock) : (QueryField) -> Unit {
    override fun invoke(queryField: QueryField) {
        query.loader.presenter.setGQLContentFields(queryField)
        queryField.on(
            Episode::class,
            EpisodeFieldsBlock(
                this
            )
        )
        queryField.on(MediaContent::class,
            MediaContentFieldsBlock
        )
    }
}
