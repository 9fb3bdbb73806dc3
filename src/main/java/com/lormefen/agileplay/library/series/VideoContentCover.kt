/*
 * A read-only property reference to VideoContent.cover, with name, owner class and getter
 * descriptor given as constants.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VideoContentCover : PropertyReference1() {
    /**
     * Returns the cover ContentImage, or null, after casting the receiver, so a receiver of
     * another type throws.
     */
    override fun get(receiver: Any?): ContentImage? = (receiver as VideoContent).cover

    override val name: String
        get() = "cover"

    override fun getOwner(): KDeclarationContainer = VideoContent::class

    override fun getSignature(): String = "getCover()Lcom/lormefen/agileplay/library/data/ContentImage;"
}
