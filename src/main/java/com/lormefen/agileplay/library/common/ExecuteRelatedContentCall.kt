/*
 * Wraps a blocking OkHttp call in a suspend block that takes a CoroutineScope. invoke builds a
 * fresh copy through create, which keeps the same client and request and stores the given scope,
 * then starts that copy with a successful Unit result. invokeSuspend rethrows any failure carried
 * in its result before it makes the network call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lormefen.agileplay.library.common

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import okhttp3.OkHttpClient
import okhttp3.Request

// Suspend block that runs the request synchronously and returns its response
internal class ExecuteRelatedContentCall(
    private val client: OkHttpClient,
    private val request: Request,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    private var scope: CoroutineScope? = null

    public override fun invokeSuspend(result: Result<Any?>): Any {
        result.getOrThrow()
        // execute blocks the current thread until the response arrives or an IOException is
        // thrown; the caller owns the returned Response and must close it.
        return client.newCall(request).execute()
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {

        // Each start gets its own instance, so the scope of one invocation is never shared with
        // another.
        return ExecuteRelatedContentCall(this.client, this.request, (completion as Continuation<Any?>)).apply {

            scope = value as CoroutineScope
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any {
        return (create(p1, p2) as ExecuteRelatedContentCall).invokeSuspend(Result.success(Unit))
    }
}
