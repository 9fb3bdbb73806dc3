/*
 * Read-only property reference to Channel.shortDescription that returns that value from a
 * receiver, which must be a Channel.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.PropertyReference1

internal object ChannelShortDescriptionNestedQueryRef : PropertyReference1() {

    override val name: String
    	get() = "shortDescription"

    override fun getOwner(): KDeclarationContainer = Channel::class

    /**
     * JVM descriptor of the shortDescription getter, with no arguments and a String result.
     */
    override fun getSignature(): String = "getShortDescription()Ljava/lang/String;"

    override fun get(receiver: Any?): Any? = (receiver as Channel).shortDescription


}
