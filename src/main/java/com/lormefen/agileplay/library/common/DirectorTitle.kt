/*
 * Reference to Person.title, passed second by DirectorFields.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

internal object DirectorTitle : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.Person::class, "title", "getTitle()Ljava/lang/String;") {
  /**
   * Any receiver that is not a Person throws on the cast.
   */
  override fun get(receiver: Any?): Any? = (receiver as Person).title
}
