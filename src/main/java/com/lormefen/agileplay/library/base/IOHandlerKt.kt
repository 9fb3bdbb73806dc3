package com.lormefen.agileplay.library.base

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/* Forwards to the hosting BaseActivity; does nothing when the fragment is not attached to one. */
fun Fragment.onIOError(
    e: Exception,
    block: suspend CoroutineScope.() -> Unit
) {
    (activity as? BaseActivity)?.onIOError(e, block)
}

/**
 * Returns null and never runs the block when the host is not a BaseActivity. Failures go to
 * Fragment.onIOError, which forwards to the activity.
 */
fun Fragment.handleIO( block: suspend CoroutineScope.() -> Unit): Job? {
    return (activity as? BaseActivity)?.handleIO(block = block, onError = { e: Exception, b: suspend CoroutineScope.() -> Unit ->
        onIOError(e,b)
    } )
}

/**
 * The same for a fragment named explicitly, e.g. handleIO(this) { ... } or from a list item.
 */
@JvmName("handleIOOf")
fun handleIO(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): Job? = fragment.handleIO(block)

fun Fragment.handleIO(
    block: suspend CoroutineScope.() -> Unit,
    onError: (Exception, suspend CoroutineScope.() -> Unit) -> Unit
): Job? {
    return (activity as? BaseActivity)?.handleIO(block = block, onError = onError )
}

/**
 * Routes errors the same way as the single-argument handleIO. Returns null, running nothing, when
 * the host is not a BaseActivity.
 */
fun Fragment.doAsync(
    block: suspend CoroutineScope.() -> Unit)
 = (activity as? BaseActivity)?.doAsync(block = block, onError = { e: Exception, b: suspend CoroutineScope.() -> Unit ->
    onIOError(e,b)
} )

fun Fragment.doAsync(
    block: suspend CoroutineScope.() -> Unit,
    onError: (Exception, suspend CoroutineScope.() -> Unit) -> Unit
) = (activity as? BaseActivity)?.doAsync(block = block, onError = onError )
