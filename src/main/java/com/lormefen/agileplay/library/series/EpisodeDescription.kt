/*
 * A read-only property reference object for Episode.description, giving the property name, the
 * owner class and the getter's JVM descriptor as constants.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object EpisodeDescription : PropertyReference1() {
    /**
     * The unchecked cast means a receiver other than an Episode throws rather than returning null.
     */
    override fun get(receiver: Any?): String? = (receiver as Episode).description

    override val name: String
        get() = "description"

    override fun getOwner(): KDeclarationContainer = Episode::class

    override fun getSignature(): String = "getDescription()Ljava/lang/String;"
}
