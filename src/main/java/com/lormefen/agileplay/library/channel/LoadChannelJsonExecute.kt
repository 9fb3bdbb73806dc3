/*
 * Runs a blocking OkHttp request as a two-argument suspend lambda that takes a CoroutineScope and
 * a continuation. invoke first calls create, which builds a fresh instance holding the scope, and
 * then runs that instance's invokeSuspend, which returns the Response. The suppression allows
 * subclassing SuspendLambda, which the Kotlin runtime marks internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lormefen.agileplay.library.channel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

internal class LoadChannelJsonExecute(private val client:OkHttpClient, private val request: Request, completion: Continuation<Any?>?)
    : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private lateinit var scope: CoroutineScope

    // Runs the request synchronously and returns the response.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // execute() blocks the current thread and throws IOException on network failure; the
        // result argument is ignored.
        return client.newCall(request).execute()
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val execute = LoadChannelJsonExecute(client, request, completion as Continuation<Any?>)
        execute.scope = value as CoroutineScope
        return execute as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? = (create(p1, p2 as Continuation<*>) as LoadChannelJsonExecute).invokeSuspend(Result.success(Unit))
}
