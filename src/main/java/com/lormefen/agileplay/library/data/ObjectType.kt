package com.lormefen.agileplay.library.data

import kotlin.reflect.KClass

/**
 * The model a parser builds, chosen from the class a caller asks for (Parser's edge lists,
 * parseObject and parseFromJsonNode).
 */
enum class ObjectType {
    AGE_RATING,
    CHANNEL,
    CONTENT,
    CONTENTIMAGE,
    EPISODE,
    GENRE,
    LIVECHANNEL,
    MOVIE,
    PERSON,
    SERIES,
    SUBSCRIPTION,
    SEASONS;

    companion object {
        /**
         * Classes are matched exactly. Any other class (Content, Media, ...) gives CONTENT, whose
         * parser picks the model by pid prefix.
         */
        fun init(k: KClass<*>): ObjectType = when (k) {
            AgeRating::class -> AGE_RATING
            Channel::class -> CHANNEL
            ContentImage::class -> CONTENTIMAGE
            Episode::class -> EPISODE
            Genre::class -> GENRE
            LiveChannel::class -> LIVECHANNEL
            Movie::class -> MOVIE
            Person::class -> PERSON
            Series::class -> SERIES
            Subscription::class -> SUBSCRIPTION
            Season::class -> SEASONS
            else -> CONTENT
        }
    }
}
