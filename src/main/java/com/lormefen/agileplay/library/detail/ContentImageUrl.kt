/*
 * Implements the property reference for ContentImage's url by hand, giving its name, owning class
 * and JVM getter signature, and reading the value in get.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object ContentImageUrl : PropertyReference1() {
    override val name: String
        get() = "url"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ContentImage::class.java)

    override fun getSignature(): String = "getUrl()Ljava/lang/String;"

    /**
     * Any receiver that is not a ContentImage, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as ContentImage).url

}
