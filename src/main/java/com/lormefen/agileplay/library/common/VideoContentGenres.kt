/*
 * Exposes the nullable genres list of a VideoContent as a read-only property reference, letting a
 * query builder select the nested Genre objects by name, owner class and getter signature.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Genre
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object VideoContentGenres : PropertyReference1() {
    override fun get(receiver: Any?): List<Genre>? {
        // Yields null when the video has no genre list.
        return (receiver as VideoContent).genres
    }

    override val name: String get() {
        return "genres"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VideoContent::class.java)
    }

    override fun getSignature(): String {
        // The element type Genre is erased in this JVM signature.
        return "getGenres()Ljava/util/List;"
    }
}
