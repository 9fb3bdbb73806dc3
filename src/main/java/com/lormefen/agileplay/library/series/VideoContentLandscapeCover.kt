/*
 * A read-only property reference to VideoContent.landscapeCover, with name, owner class and getter
 * descriptor fixed.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VideoContentLandscapeCover : PropertyReference1() {
    override fun get(receiver: Any?): ContentImage? = (receiver as VideoContent).landscapeCover

    override val name: String
        get() = "landscapeCover"

    override fun getOwner(): KDeclarationContainer = VideoContent::class

    /**
     * The descriptor names the return type in its fully qualified JVM form, matching the
     * ContentImage? that get returns.
     */
    override fun getSignature(): String = "getLandscapeCover()Lcom/lormefen/agileplay/library/data/ContentImage;"
}
