/*
 * A read-only property reference to Episode.shortDescription that reads the value from an Episode
 * receiver.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object EpisodeShortDescription : PropertyReference1() {
    /**
     * Casting first means a receiver of any other type throws; a null shortDescription is returned
     * as null.
     */
    override fun get(receiver: Any?): String? = (receiver as Episode).shortDescription

    override val name: String
        get() = "shortDescription"

    override fun getOwner(): KDeclarationContainer = Episode::class

    override fun getSignature(): String = "getShortDescription()Ljava/lang/String;"
}
