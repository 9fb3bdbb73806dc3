/*
 * A mutable property reference for Episode.duration: get reads and set writes the value on an
 * Episode receiver.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object EpisodeDuration : MutablePropertyReference1() {
    override fun get(receiver: Any?): Long? = (receiver as Episode).duration

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Episode).duration = value as Long?
    }

    override val name: String
        get() = "duration"

    override fun getOwner(): KDeclarationContainer = Episode::class

    /**
     * Only the getter's descriptor is given; the boxed Long matches the nullable type.
     */
    override fun getSignature(): String = "getDuration()Ljava/lang/Long;"
}
