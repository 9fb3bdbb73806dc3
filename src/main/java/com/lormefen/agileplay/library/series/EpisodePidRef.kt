/*
 * Wraps Episode's pid as a property reference: get reads it, and name, getOwner and getSignature
 * describe its getter for reflection.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object EpisodePidRef: PropertyReference1() {
  /**
   * A receiver that is not an Episode throws ClassCastException.
   */
  public override fun get(receiver: Any?): String? = (receiver as Episode).pid

  override val name: String
    get() = "pid"

  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Episode::class.java)

  override fun getSignature(): String = "getPid()Ljava/lang/String;"
}
