/*
 * Exposes the non-null pid of an AgeRating as a read-only property reference with the name "pid",
 * AgeRating as its owner and a String getter signature, for use in query field selections.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.AgeRating
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object AgeRatingPid : PropertyReference1() {
    override fun get(receiver: Any?): String {
        // Casting a receiver that is not an AgeRating throws ClassCastException.
        return (receiver as AgeRating).pid
    }

    override val name: String get() {
        return "pid"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(AgeRating::class.java)
    }

    override fun getSignature(): String {
        return "getPid()Ljava/lang/String;"
    }
}
