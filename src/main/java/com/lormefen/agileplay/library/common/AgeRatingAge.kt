/*
 * Exposes the nullable age of an AgeRating as a read-only property reference, so a query builder
 * such as AgeRatingFields can pass it to field and read its name, owner class and getter
 * signature.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.AgeRating
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object AgeRatingAge : PropertyReference1() {
    override fun get(receiver: Any?): Int? {
        // A receiver that is not an AgeRating throws ClassCastException here rather than returning
        // null.
        return (receiver as AgeRating).age
    }

    override val name: String get() {
        return "age"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(AgeRating::class.java)
    }

    override fun getSignature(): String {
        return "getAge()Ljava/lang/Integer;"
    }
}
