/*
 * Implements the property reference for VideoContent's cover by hand; the getter signature returns
 * ContentImage, so selections on it nest ContentImage fields.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object VideoContentCover : PropertyReference1() {
    override val name: String
        get() = "cover"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoContent::class.java)

    override fun getSignature(): String = "getCover()Lcom/lormefen/agileplay/library/data/ContentImage;"

    /**
     * A receiver that is not a VideoContent, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as VideoContent).cover

}
