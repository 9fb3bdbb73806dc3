/*
 * Exposes the title of a Content as a read-only property reference with its name, owner class and
 * getter signature, for selecting that field in a query.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Content
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object ContentTitle : PropertyReference1() {
    override fun get(receiver: Any?): Any? {
        // Typed as Any? here, while the signature below declares a String getter.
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
