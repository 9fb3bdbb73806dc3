/*
 * Query selection block that requests only the content image URL field.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.grapqhqlkotlin.QueryField

internal val LandscapeCoverSelection: QueryField.() -> Unit = {
    field(ContentImageUrl)
}
