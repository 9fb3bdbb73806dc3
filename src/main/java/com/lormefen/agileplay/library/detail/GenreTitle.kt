/*
 * Implements the property reference for Genre's title by hand: its name, owning class and JVM
 * getter signature, with get casting the receiver to Genre and reading title.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Genre
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object GenreTitle : PropertyReference1() {
    override val name: String
        get() = "title"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Genre::class.java)

    override fun getSignature(): String = "getTitle()Ljava/lang/String;"

    override fun get(receiver: Any?): Any? = (receiver as Genre).title

}
