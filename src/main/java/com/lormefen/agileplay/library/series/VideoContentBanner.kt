/*
 * A read-only property reference to VideoContent.banner, giving its name, owner class and getter
 * descriptor.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VideoContentBanner : PropertyReference1() {
    /**
     * Yields the ContentImage object itself, or null; its url is read separately, for example
     * through ContentImageUrl.
     */
    override fun get(receiver: Any?): ContentImage? = (receiver as VideoContent).banner

    override val name: String
        get() = "banner"

    override fun getOwner(): KDeclarationContainer = VideoContent::class

    override fun getSignature(): String = "getBanner()Lcom/lormefen/agileplay/library/data/ContentImage;"
}
