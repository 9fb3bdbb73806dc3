/*
 * Query block that selects only the content image URL field.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.grapqhqlkotlin.QueryField

internal val ContentImageUrlBlock: QueryField.() -> Unit = {
    field(ContentImageUrlField)
}
