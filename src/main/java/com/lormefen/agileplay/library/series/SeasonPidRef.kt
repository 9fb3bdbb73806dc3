/*
 * Wraps Season's pid as a property reference: get reads it, and name, getOwner and getSignature
 * describe its getter.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object SeasonPidRef: PropertyReference1() {
  /**
   * A receiver that is not a Season throws ClassCastException.
   */
  public override fun get(receiver: Any?): String? = (receiver as Season).pid

  override val name: String
    get() = "pid"

  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Season::class.java)

  override fun getSignature(): String = "getPid()Ljava/lang/String;"
}
