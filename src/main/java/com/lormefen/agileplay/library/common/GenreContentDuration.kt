/*
 * Exposes the nullable duration of a MediaContent as a mutable property reference, so code holding
 * it can both read and assign the value through get and set, alongside its name, owner class and
 * getter signature.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.MediaContent
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenreContentDuration : MutablePropertyReference1() {
    override fun get(receiver: Any?): Long? {
        return (receiver as MediaContent).duration
    }

    /**
     * The value is cast to Long?, so null is accepted but any non-Long value throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MediaContent).duration = value as Long?
    }

    override val name: String get() {
        return "duration"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MediaContent::class.java)
    }

    override fun getSignature(): String {
        return "getDuration()Ljava/lang/Long;"
    }
}
