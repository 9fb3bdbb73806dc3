/*
 * Exposes the nullable ageRating of a Content as a read-only property reference, letting a query
 * builder select the nested AgeRating object by name, owner class and getter signature.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.AgeRating
import com.lormefen.agileplay.library.data.Content
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object ContentAgeRating : PropertyReference1() {
    override fun get(receiver: Any?): AgeRating? {
        // Yields null when the content carries no age rating.
        return (receiver as Content).ageRating
    }

    override val name: String get() {
        return "ageRating"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Content::class.java)
    }

    override fun getSignature(): String {
        // The return type names AgeRating by its full JVM descriptor, so it must change if that
        // class moves to another package.
        return "getAgeRating()Lcom/lormefen/agileplay/library/data/AgeRating;"
    }
}
