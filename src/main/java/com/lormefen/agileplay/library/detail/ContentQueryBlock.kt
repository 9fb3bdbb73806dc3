/*
 * Adds the top-level field named by graphQLFunction, with the loader's pid as its pid argument,
 * and hands its sub-selection to ContentFieldsBlock.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal class ContentQueryBlock(
    val loader: ContentByPidLoader,
    private val graphQLFunction: String
) : (QueryField) -> Unit {
    override fun invoke(queryField: QueryField) {
        queryField.field(
            graphQLFunction,
            mapOf("pid" to loader.pid)
        ) {
            ContentFieldsBlock(this@ContentQueryBlock).invoke(this)
        }
    }
}
