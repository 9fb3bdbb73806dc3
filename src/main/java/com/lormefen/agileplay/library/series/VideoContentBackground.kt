/*
 * A read-only property reference to VideoContent.background, with name, owner class and getter
 * descriptor fixed.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VideoContentBackground : PropertyReference1() {
    /**
     * Returns the whole ContentImage, whose url can then be read through ContentImageUrl; a
     * non-VideoContent receiver makes the cast throw.
     */
    override fun get(receiver: Any?): ContentImage? = (receiver as VideoContent).background

    override val name: String
        get() = "background"

    override fun getOwner(): KDeclarationContainer = VideoContent::class

    override fun getSignature(): String = "getBackground()Lcom/lormefen/agileplay/library/data/ContentImage;"
}
