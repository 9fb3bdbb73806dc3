/*
 * Implements the property reference for VideoContent's genres by hand; the getter returns a
 * java.util.List, which is why VideoContentFields selects it through paginatedField.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object VideoContentGenres : PropertyReference1() {
    override val name: String
        get() = "genres"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoContent::class.java)

    override fun getSignature(): String = "getGenres()Ljava/util/List;"

    /**
     * A receiver that is not a VideoContent, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as VideoContent).genres

}
