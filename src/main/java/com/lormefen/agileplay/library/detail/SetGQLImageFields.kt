package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Selects an image's url.
 */
internal fun QueryField.setGQLImageFields() = ContentImageFields(this)
