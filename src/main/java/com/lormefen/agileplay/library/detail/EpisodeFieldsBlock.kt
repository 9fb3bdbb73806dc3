package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * The Episode fragment of the content query: the episode's series with the presenter's content
 * fields, which the presenter shows in place of the episode.
 */
internal class EpisodeFieldsBlock(parent: ContentFieldsBlock) :
    (QueryField) -> Unit by ContentFieldsQuery(parent.query.loader.presenter)
