/*
 * Runs Main and IO work on Dispatchers.Unconfined, starting coroutines in the calling thread;
 * Default keeps the inherited dispatcher.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.helpers

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class TestContextProvider : CoroutineContextProvider() {
    override val Main: CoroutineContext = Dispatchers.Unconfined
    override val IO: CoroutineContext = Dispatchers.Unconfined
}
