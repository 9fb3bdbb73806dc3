/*
 * Exposes the main, IO and default coroutine dispatchers as lazy open properties, so subclasses
 * can substitute other contexts.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.helpers

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

open class CoroutineContextProvider {
    open val Main: CoroutineContext by lazy { Dispatchers.Main }
    open val IO: CoroutineContext by lazy { Dispatchers.IO }
    open val Default: CoroutineContext by lazy { Dispatchers.Default }
}
