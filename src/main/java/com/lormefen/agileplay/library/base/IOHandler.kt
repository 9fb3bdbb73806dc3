/*
 * Contract for launching suspend blocks as coroutine Jobs with error routing, where an error
 * handler receives the exception together with the block that raised it.
 */
package com.lormefen.agileplay.library.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface IOHandler {

    fun onIOError(e: Exception, block: suspend CoroutineScope.() -> Unit )

    fun handleIO(block: suspend CoroutineScope.() -> Unit) : Job

    fun handleIO(block: suspend CoroutineScope.() -> Unit, onError:  (Exception, suspend CoroutineScope.() -> Unit) -> Unit) : Job

}
