/*
 * Exposes the nullable list of Content inside a Genre as a read-only property reference, letting a
 * query builder select a genre's contents by name, owner class and getter signature.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Genre
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenreContents : PropertyReference1() {
    override fun get(receiver: Any?): List<Content>? {
        // Yields null when the genre holds no list.
        return (receiver as Genre).contents
    }

    override val name: String get() {
        return "contents"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Genre::class.java)
    }

    override fun getSignature(): String {
        // The JVM signature erases the element type, so it reads only as a List.
        return "getContents()Ljava/util/List;"
    }
}
