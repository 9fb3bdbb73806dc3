/*
 * A read-only property reference to Episode.episodeNumber, with its name, owner class and getter
 * descriptor fixed.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object EpisodeNumber : PropertyReference1() {
    override fun get(receiver: Any?): Int? = (receiver as Episode).episodeNumber

    override val name: String
        get() = "episodeNumber"

    override fun getOwner(): KDeclarationContainer = Episode::class

    /**
     * Integer is the boxed JVM type, matching the nullable Int? that get returns.
     */
    override fun getSignature(): String = "getEpisodeNumber()Ljava/lang/Integer;"
}
