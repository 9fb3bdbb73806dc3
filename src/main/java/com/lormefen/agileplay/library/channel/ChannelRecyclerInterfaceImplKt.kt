/*
 * Holds the banner pause: 5000 ms between automatic page advances.
 */
@file:JvmName("ChannelRecyclerInterfaceImplKt")

package com.lormefen.agileplay.library.channel

internal const val BANNER_DELAY: Long = 5000L
