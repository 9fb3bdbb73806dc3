/*
 * Implements the property reference for VideoContent's ratingTotalVotes by hand: its name, owning
 * class and JVM getter signature, with get casting the receiver and reading the value.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object VideoContentRatingTotalVotes : PropertyReference1() {
    override val name: String
        get() = "ratingTotalVotes"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoContent::class.java)

    /**
     * The boxed Integer return type matches a nullable Int property, so get may yield null.
     */
    override fun getSignature(): String = "getRatingTotalVotes()Ljava/lang/Integer;"

    override fun get(receiver: Any?): Any? = (receiver as VideoContent).ratingTotalVotes

}
