/*
 * Exposes the nullable shortDescription of a Content as a read-only property reference whose name,
 * owner and getter signature identify that field when it is selected in a query.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Content
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object ContentShortDescription : PropertyReference1() {
    override fun get(receiver: Any?): String? {
        // Yields null when the content has no short description; a non-Content receiver throws
        // ClassCastException.
        return (receiver as Content).shortDescription
    }

    override val name: String get() {
        return "shortDescription"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Content::class.java)
    }

    override fun getSignature(): String {
        return "getShortDescription()Ljava/lang/String;"
    }
}
