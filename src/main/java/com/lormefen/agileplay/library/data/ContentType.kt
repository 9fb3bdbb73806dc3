/*
 * Tells content kinds apart either from the first three letters of a pid or from a Content class;
 * toString returns the prefix.
 */
package com.lormefen.agileplay.library.data

import kotlin.reflect.KClass

/**
 * prefix is the three-letter start of a pid that init(String) matches.
 */
enum class ContentType(val prefix: String) {
    AGE_RATING("AGE"),
    CHANNEL("CHA"),
    EPISODE("EPI"),
    GENRE("GEN"),
    LIVECHANNEL("LCH"),
    MOVIE("MOV"),
    PERSON("PER"),
    SERIES("SER"),
    SEASON("SEA"),
    MEDIA("MED"),
    SUBSCRIPTION("SUB");

    override fun toString() = prefix

    companion object {
        /**
         * The pid is uppercased before its first three characters are cut, so "mov42" gives "MOV"
         * and then MOVIE. An unknown prefix gives CHANNEL, and a pid shorter than three characters
         * makes substring throw.
         */
        fun init(pid: String): ContentType = when(pid.toUpperCase().substring(0,3)) {
            "AGE" -> AGE_RATING
            "CHA" -> CHANNEL
            "EPI" -> EPISODE
            "GEN" -> GENRE
            "LCH" -> LIVECHANNEL
            "MOV" -> MOVIE
            "PER" -> PERSON
            "SER" -> SERIES
            "SEA" -> SEASON
            "MED" -> MEDIA
            "SUB" -> SUBSCRIPTION
            else -> CHANNEL
        }

        /**
         * Matches by exact class equality; any class not listed here gives CHANNEL.
         */
        fun init(kclass: KClass<Content>): ContentType = when(kclass) {
            AgeRating::class -> AGE_RATING
            Channel::class -> CHANNEL
            Episode::class -> EPISODE
            Genre::class -> GENRE
            LiveChannel::class -> LIVECHANNEL
            Movie::class -> MOVIE
            Person::class -> PERSON
            Series::class -> SERIES
            Season::class -> SEASON
            Media::class -> MEDIA
            Subscription::class -> SUBSCRIPTION
            else -> CHANNEL
        }
    }
}
