/*
 * Wraps Season's seasonNumber as a property reference: get reads it, and name, getOwner and
 * getSignature describe its getter.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object SeasonNumberRef: PropertyReference1() {
  public override fun get(receiver: Any?): Int? = (receiver as Season).seasonNumber

  override val name: String
    get() = "seasonNumber"

  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Season::class.java)

  /**
   * The getter returns the boxed Integer because seasonNumber is a nullable Int.
   */
  override fun getSignature(): String = "getSeasonNumber()Ljava/lang/Integer;"
}
