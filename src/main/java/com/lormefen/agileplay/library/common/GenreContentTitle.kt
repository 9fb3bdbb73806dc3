/*
 * Exposes the title of a Content as a read-only property reference for genre content selections,
 * with the same name, owner and String getter signature as ContentTitle.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Content
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenreContentTitle : PropertyReference1() {
    override fun get(receiver: Any?): Any? {
        // Typed as Any? even though the declared getter returns String.
        return (receiver as Content).title
    }

    override val name: String get() {
        return "title"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Content::class.java)
    }

    override fun getSignature(): String {
        return "getTitle()Ljava/lang/String;"
    }
}
