/*
 * Property reference without a setter that reads the title of a Channel receiver and is described
 * by name, owner and getter signature.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.PropertyReference1

internal object ChannelTitleNestedQueryRef : PropertyReference1() {

    override val name: String
    	get() = "title"

    override fun getOwner(): KDeclarationContainer = Channel::class

    /**
     * The getter takes no arguments and returns a String.
     */
    override fun getSignature(): String = "getTitle()Ljava/lang/String;"

    override fun get(receiver: Any?): Any? = (receiver as Channel).title


}
