/*
 * Function object returning a content item's title, which may be null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Content

internal object ContentTitleGetter : (Content) -> String? {
    override fun invoke(content: Content) = content.title
}
