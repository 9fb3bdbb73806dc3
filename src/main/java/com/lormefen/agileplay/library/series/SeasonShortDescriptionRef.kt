/*
 * Wraps Season's shortDescription as a property reference: get reads it, and name, getOwner and
 * getSignature describe its getter for reflection.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object SeasonShortDescriptionRef: PropertyReference1() {
  public override fun get(receiver: Any?): String? = (receiver as Season).shortDescription

  override val name: String
    get() = "shortDescription"

  /**
   * getOrCreateKotlinClass supplies Season's KClass as the declaring container.
   */
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Season::class.java)

  override fun getSignature(): String = "getShortDescription()Ljava/lang/String;"
}
