/*
 * Function object returning a content item's pid, which is never null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Content

internal object ContentPidGetter : (Content) -> String {
    override fun invoke(content: Content) = content.pid
}
