/*
 * Describes a series as content with video metadata, lists of people, genres, images, seasons and
 * episodes, and moves it across Android Parcels. writeToParcel writes each field in constructor
 * order. It puts a presence int before every nullable value that is not a string, and a size
 * before every list. The nested Creator reads the same sequence back as it evaluates the
 * constructor arguments left to right. Both sides must stay in step: adding, removing or
 * reordering a field on one side only shifts every later read. The companion's CREATOR field is
 * what Android uses to rebuild instances.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The first four parameters are passed up to Content, and the overriding properties also satisfy
 * VideoContent; seasons through percentage exist only here. percentage is the only var, so it can
 * change after construction, and a parceled copy carries whatever value it held at write time.
 */
class Series(
        override val pid: String,
        override val title: String? = null,
        override val ageRating: AgeRating? = null,
        override val shortDescription: String? = null,
        override val description: String? = null,
        override val year: Int? = null,
        override val rating: Int? = null,
        override val ratingTotalVotes: Int? = null,
        override val country: String? = null,
        override val actors: List<Person>? = null,
        override val creators: List<Person>? = null,
        override val directors: List<Person>? = null,
        override val producers: List<Person>? = null,
        override val writers: List<Person>? = null,
        override val genres: List<Genre>? = null,
        override val cover: ContentImage? = null,
        override val banner: ContentImage? = null,
        override val background: ContentImage? = null,
        override val videoFrame: ContentImage? = null,
        override val icon: ContentImage? = null,
        override val logo: ContentImage? = null,
        override val registrationBanner: ContentImage? = null,
        override val paymentMethodImages: ContentImage? = null,
        override val landscapeCover: ContentImage? = null,
        override val landscapeArt: ContentImage? = null,
        override val portraitArt: ContentImage? = null,
        val seasons: List<Season>? = null,
        val episodes: List<Episode>? = null,
        val releaseDate: Int? = null,
        val duration: Int? = null,
        var percentage: Int? = null
) : Content(pid, title, ageRating, shortDescription), VideoContent {

    // Writes fields in the exact order the Creator reads them. Strings go straight to writeString,
    // which accepts null itself. Every other nullable value is preceded by 1 when present or 0
    // when absent, so the reader knows whether to consume a payload. Nested objects are written
    // with flags 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.pid)
        parcel.writeString(this.title)
        // The smart cast to non-null works because ageRating is a val; the AgeRating payload
        // follows the 1 marker.
        if (this.ageRating != null) {
            parcel.writeInt(1)
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.shortDescription)
        parcel.writeString(this.description)
        // For example, a year of 2019 becomes the ints 1 and 2019, while null becomes a single 0,
        // so an absent number takes one slot and a present one takes two.
        if (this.year != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.year)
        } else {
            parcel.writeInt(0)
        }
        if (this.rating != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.rating)
        } else {
            parcel.writeInt(0)
        }
        if (this.ratingTotalVotes != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.ratingTotalVotes)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.country)
        // A list is written as a presence flag, then its size, then each element. For actors [a,
        // b] the stream gets 1, 2, a's data and b's data. An empty list writes 1, 0 and reads back
        // as an empty list rather than null, so empty and null stay distinct.
        if (this.actors != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.actors.size)
            for (person in actors) {
                person.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Creators use the same flag, size and element layout as actors. Creators, directors,
        // producers and writers must keep this relative order, because the reader decodes the five
        // Person lists by position alone.
        if (this.creators != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.creators.size)
            for (person in creators) {
                person.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.directors != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.directors.size)
            for (person in directors) {
                person.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.producers != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.producers.size)
            for (person in producers) {
                person.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.writers != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.writers.size)
            for (person in writers) {
                person.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Genres use the same list layout, but each element is written by Genre, so the reader
        // must switch to Genre.CREATOR at this position.
        if (this.genres != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.genres.size)
            for (genre in genres) {
                genre.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Each of the eleven image slots takes a flag and, when present, the ContentImage payload.
        // They are read back by eleven identical ContentImage reads, so only their order here
        // decides which property each image lands in.
        if (this.cover != null) {
            parcel.writeInt(1)
            cover.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.banner != null) {
            parcel.writeInt(1)
            banner.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.background != null) {
            parcel.writeInt(1)
            background.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.videoFrame != null) {
            parcel.writeInt(1)
            videoFrame.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.icon != null) {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.logo != null) {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.registrationBanner != null) {
            parcel.writeInt(1)
            registrationBanner.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.paymentMethodImages != null) {
            parcel.writeInt(1)
            paymentMethodImages.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.landscapeCover != null) {
            parcel.writeInt(1)
            landscapeCover.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.landscapeArt != null) {
            parcel.writeInt(1)
            landscapeArt.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.portraitArt != null) {
            parcel.writeInt(1)
            portraitArt.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Seasons and episodes follow the image block and belong only to Series; each element is
        // written by its own writeToParcel.
        if (this.seasons != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.seasons.size)
            for (season in seasons) {
                season.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.episodes != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.episodes.size)
            for (episode in episodes) {
                episode.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // releaseDate and duration are stored as Ints with the usual presence flag.
        if (this.releaseDate != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.releaseDate.toInt())
        } else {
            parcel.writeInt(0)
        }
        if (this.duration != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.duration.toInt())
        } else {
            parcel.writeInt(0)
        }
        // percentage is a var, so the compiler cannot smart-cast it after the null check, and !!
        // is needed to get a non-null Int.
        if (this.percentage != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.percentage!!)
        } else {
            parcel.writeInt(0)
        }
    }

    // Returns 0 to report that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds a Series from a parcel written by writeToParcel; it is also reachable through
    // Series.CREATOR.
    class Creator : Parcelable.Creator<Series> {
        override fun createFromParcel(`in`: Parcel): Series {
            // Kotlin evaluates these arguments left to right, so each readString or readInt
            // consumes the next slot in the order writeToParcel produced it. The argument order
            // must therefore match both the constructor and the writer. A presence flag is tested
            // with != 0, so any non-zero value counts as present.
            return Series(
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) AgeRating.CREATOR.createFromParcel(`in`) else null,
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) {
                        // The size read after the flag both presizes the ArrayList and counts down
                        // the loop, so exactly size Person entries are consumed. With a size of 0
                        // the loop is skipped and an empty list results.
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Person>(size).apply {
                            while (i != 0) {
                                add(Person.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        // Repeats the actors decoding for creators, and then for directors,
                        // producers and writers below, matching the writer's order.
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Person>(size).apply {
                            while (i != 0) {
                                add(Person.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Person>(size).apply {
                            while (i != 0) {
                                add(Person.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Person>(size).apply {
                            while (i != 0) {
                                add(Person.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Person>(size).apply {
                            while (i != 0) {
                                add(Person.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        // The genre list follows the same pattern, but its elements are decoded
                        // with Genre.CREATOR.
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Genre>(size).apply {
                            while (i != 0) {
                                add(Genre.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) ContentImage.CREATOR.createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) {
                        // Seasons are read after the eleven image reads, mirroring the writer.
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Season>(size).apply {
                            while (i != 0) {
                                add(Season.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) {
                        // Episodes are decoded with Episode.CREATOR; the three optional Ints after
                        // them are releaseDate, duration and percentage, in that order.
                        val size = `in`.readInt()
                        var i = size
                        ArrayList<Episode>(size).apply {
                            while (i != 0) {
                                add(Episode.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null
            )
        }

        /**
         * Allocates an array of nulls of the requested size, which Parcelable array creation then
         * fills.
         */
        override fun newArray(size: Int): Array<Series?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Series> = Creator()
    }
}
