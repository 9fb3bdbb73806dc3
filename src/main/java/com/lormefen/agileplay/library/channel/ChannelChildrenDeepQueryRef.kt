/*
 * Describes Channel.children as a mutable property reference whose name, owner and getter
 * signature identify the property, while get and set reach it on a Channel receiver.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.MutablePropertyReference1

internal object ChannelChildrenDeepQueryRef : MutablePropertyReference1() {

    override val name: String
    	get() = "children"

    override fun getOwner(): KDeclarationContainer = Channel::class

    override fun getSignature(): String = "getChildren()Ljava/util/List;"

    override fun get(receiver: Any?): Any? = (receiver as Channel).children

    /**
     * A receiver that is not a Channel, or a value that is neither a List nor null, throws
     * ClassCastException; list element types go unchecked.
     */
    override fun set(receiver: Any?, value: Any?) {
				(receiver as Channel).children = value as List<Content>?
    }
}
