/*
 * Declares read-only video metadata that a content type can expose, covering description, year,
 * ratings, people, genres and images, all of them nullable.
 */
package com.lormefen.agileplay.library.data

/**
 * Series implements this interface by overriding each property with a constructor parameter.
 */
interface VideoContent {

    val description: String?

    val year: Int?

    val rating: Int?

    val ratingTotalVotes: Int?

    val country: String?

    val actors: List<Person>?

    val creators: List<Person>?

    val directors: List<Person>?

    val producers: List<Person>?

    val writers: List<Person>?

    val genres: List<Genre>?

    val cover: ContentImage?

    val banner: ContentImage?

    val background: ContentImage?

    val videoFrame: ContentImage?

    val icon: ContentImage?

    val logo: ContentImage?

    val registrationBanner: ContentImage?

    val paymentMethodImages: ContentImage?

    val landscapeCover: ContentImage?

    val landscapeArt: ContentImage?

    val portraitArt: ContentImage?
}
