/*
 * Reference to Person.shortDescription, passed third and last by CreatorFields.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

internal object CreatorShortDescription : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.Person::class, "shortDescription", "getShortDescription()Ljava/lang/String;") {
  /**
   * Reads the property directly; any receiver that is not a Person throws on the cast.
   */
  override fun get(receiver: Any?): Any? = (receiver as Person).shortDescription
}
