/*
 * A singleton read-only property reference to ContentImage.url, whose name, owner class and getter
 * signature are returned as fixed values.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object ContentImageUrl : PropertyReference1() {
    /**
     * The cast runs first, so any receiver that is not a ContentImage, null included, throws
     * instead of yielding null.
     */
    override fun get(receiver: Any?): String? = (receiver as ContentImage).url

    override val name: String
        get() = "url"

    override fun getOwner(): KDeclarationContainer = ContentImage::class

    /**
     * JVM descriptor of the getter: no parameters, returns a String.
     */
    override fun getSignature(): String = "getUrl()Ljava/lang/String;"
}
