/*
 * A read-only property reference to Episode.title, reporting name, owner class and getter
 * descriptor as constants.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object EpisodeTitle : PropertyReference1() {
    /**
     * Any receiver other than an Episode makes the cast throw.
     */
    override fun get(receiver: Any?): String? = (receiver as Episode).title

    override val name: String
        get() = "title"

    override fun getOwner(): KDeclarationContainer = Episode::class

    override fun getSignature(): String = "getTitle()Ljava/lang/String;"
}
