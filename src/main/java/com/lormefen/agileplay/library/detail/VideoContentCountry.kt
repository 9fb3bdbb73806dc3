/*
 * Implements the property reference for VideoContent's country by hand, reporting its name, owning
 * class and JVM getter signature and reading the value through a cast.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object VideoContentCountry : PropertyReference1() {
    override val name: String
        get() = "country"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoContent::class.java)

    override fun getSignature(): String = "getCountry()Ljava/lang/String;"

    /**
     * A receiver that is not a VideoContent, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as VideoContent).country

}
