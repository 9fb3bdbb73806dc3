/*
 * Function object returning a content item's short description, or null when absent.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Content

internal object ContentShortDescriptionGetter : (Content) -> String? {
    override fun invoke(content: Content) = content.shortDescription
}
