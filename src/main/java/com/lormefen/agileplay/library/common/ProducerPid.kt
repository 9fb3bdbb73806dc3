/*
 * Property reference to Person.pid, named "pid"; get casts its receiver to Person, so other
 * receivers throw.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

internal object ProducerPid : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.Person::class, "pid", "getPid()Ljava/lang/String;") {
  override fun get(receiver: Any?): Any? = (receiver as Person).pid
}
