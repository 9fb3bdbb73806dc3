/*
 * Wraps Season's episodes as a property reference whose get reads the list, while the other
 * members describe its getter.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Season

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object SeasonEpisodesRef: PropertyReference1() {
  public override fun get(receiver: Any?): MutableList<Episode>? = (receiver as Season).episodes

  override val name: String
    get() = "episodes"

  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Season::class.java)

  /**
   * MutableList maps to java.util.List in the JVM signature.
   */
  override fun getSignature(): String = "getEpisodes()Ljava/util/List;"
}
