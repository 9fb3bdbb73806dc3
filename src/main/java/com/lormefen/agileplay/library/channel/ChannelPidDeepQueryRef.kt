/*
 * Read-only property reference for Channel.pid, identified by name, owner and getter signature,
 * that reads pid from a Channel receiver.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.PropertyReference1

internal object ChannelPidDeepQueryRef : PropertyReference1() {

    override val name: String
    	get() = "pid"

    override fun getOwner(): KDeclarationContainer = Channel::class

    override fun getSignature(): String = "getPid()Ljava/lang/String;"

    /**
     * Any other receiver type throws ClassCastException at the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as Channel).pid


}
