/*
 * Exposes the non-null pid of a Genre as a read-only property reference with its name, Genre as
 * owner and a String getter signature, for selecting it in a query.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Genre
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenrePid: PropertyReference1() {
    override fun get(receiver: Any?): String {
        // A receiver that is not a Genre throws ClassCastException.
        return (receiver as Genre).pid
    }

    override val name: String get() {
        return "pid"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Genre::class.java)
    }

    override fun getSignature(): String {
        return "getPid()Ljava/lang/String;"
    }
}
