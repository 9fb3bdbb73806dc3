/*
 * Runs the suspending block in the caller's scope only when content is non-null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Content
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.handleAction(
     content: Content?,
     f : suspend CoroutineScope.(Content) -> Unit
)  {
    if (content != null) {
        f(content)
    }
}
