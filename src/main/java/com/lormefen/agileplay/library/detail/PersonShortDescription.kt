/*
 * Implements the property reference for Person's shortDescription by hand, giving the name, owning
 * class and JVM getter signature that GraphQL field selection reads.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Person
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object PersonShortDescription : PropertyReference1() {
    override val name: String
        get() = "shortDescription"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Person::class.java)

    override fun getSignature(): String = "getShortDescription()Ljava/lang/String;"

    /**
     * A receiver that is not a Person, null included, makes this cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Person).shortDescription

}
