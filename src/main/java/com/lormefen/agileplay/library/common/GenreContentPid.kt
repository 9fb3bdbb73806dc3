/*
 * Exposes the non-null pid of a Content as a read-only property reference for genre content
 * selections, reporting the same name, owner and signature as ContentPid.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Content
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenreContentPid : PropertyReference1() {
    override fun get(receiver: Any?): String {
        // A receiver that is not a Content throws ClassCastException.
        return (receiver as Content).pid
    }

    override val name: String get() {
        return "pid"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Content::class.java)
    }

    override fun getSignature(): String {
        return "getPid()Ljava/lang/String;"
    }
}
