/*
 * Holds one movie's metadata and flattens it to and from an Android Parcel. The metadata covers
 * text fields, ratings, credit lists, genres, a set of optional images, media entries and playback
 * progress. writeToParcel emits the fields in one fixed order. The CREATOR companion's
 * createFromParcel reads them back in that same order and passes them to the constructor as
 * positional arguments. So the write sequence, the read sequence and the constructor parameter
 * list must always change together. Nullable non-string values travel behind an int presence flag,
 * and lists add a size after that flag.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property except pid defaults to null, so a Movie can be built from a pid alone. The first
 * four properties are also handed to Content. percentage and duration are var, so they can be
 * updated after construction.
 */
class Movie(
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
    override val medias: List<Media>? = null,
    override var percentage: Int? = null,
    override var duration: Long? = null
) : Content(pid, title, ageRating, shortDescription), VideoContent, MediaContent, Parcelable {

    /**
     * Returns 0 because the flattened form holds no file descriptors, only plain values and the
     * nested records written by each element's own writeToParcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in declaration order. Strings go straight to writeString, which records null
     * itself, so they need no flag. Every other nullable value is preceded by an int: either 1
     * followed by the value, or 0 alone. For example, year = 2010 writes 1 then 2010, while year =
     * null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        // ageRating is a val, so the null check smart-casts it and no !! is needed. Nested records
        // are always written with flags set to 0.
        if (ageRating != null) {
            parcel.writeInt(1)
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shortDescription)
        parcel.writeString(description)

        if (year != null) {
            parcel.writeInt(1)
            parcel.writeInt(year)
        } else {
            parcel.writeInt(0)
        }

        if (rating != null) {
            parcel.writeInt(1)
            parcel.writeInt(rating)
        } else {
            parcel.writeInt(0)
        }

        if (ratingTotalVotes != null ) {
            parcel.writeInt(1)
            parcel.writeInt(ratingTotalVotes)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(country)

        // Lists are written as the presence flag, then the size, then each element's record. Two
        // actors write 1, 2, person, person. An empty list writes 1, 0 and so reads back as an
        // empty list rather than null.
        if (actors != null) {
            parcel.writeInt(1)
            parcel.writeInt(actors.size)
            actors.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (creators != null) {
            parcel.writeInt(1)
            parcel.writeInt(creators.size)
            creators.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (directors != null) {
            parcel.writeInt(1)
            parcel.writeInt(directors.size)
            directors.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (producers != null) {
            parcel.writeInt(1)
            parcel.writeInt(producers.size)
            producers.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (writers != null) {
            parcel.writeInt(1)
            parcel.writeInt(writers.size)
            writers.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (genres != null) {
            parcel.writeInt(1)
            parcel.writeInt(genres.size)
            genres.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // Each of the eleven image slots from cover to portraitArt is written the same way: 1
        // followed by the image's record, or just 0.
        if (cover != null) {
            parcel.writeInt(1)
            cover.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (banner != null) {
            parcel.writeInt(1)
            banner.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (background != null) {
            parcel.writeInt(1)
            background.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (videoFrame != null) {
            parcel.writeInt(1)
            videoFrame.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (icon != null) {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (logo != null) {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (registrationBanner != null) {
            parcel.writeInt(1)
            registrationBanner.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (paymentMethodImages != null) {
            parcel.writeInt(1)
            paymentMethodImages.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (landscapeCover != null) {
            parcel.writeInt(1)
            landscapeCover.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (landscapeArt != null) {
            parcel.writeInt(1)
            landscapeArt.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (portraitArt != null) {
            parcel.writeInt(1)
            portraitArt.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Media entries use the same flag, size and elements layout as the credit lists.
        if (medias != null) {
            parcel.writeInt(1)
            parcel.writeInt(medias.size)
            medias.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // percentage and duration are var properties, so Kotlin cannot smart-cast them after the
        // null check. The !! asserts the value is still non-null on the second read.
        if (percentage != null) {
            parcel.writeInt(1)
            parcel.writeInt(percentage!!)
        } else {
            parcel.writeInt(0)
        }

        if (duration != null) {
            parcel.writeInt(1)
            // duration is written with writeLong, so the reader must use readLong for this last
            // field or every later read would be misaligned.
            parcel.writeLong(duration!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Named CREATOR so the Android framework finds it as the static field it requires to rebuild
     * Movie instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Movie> {

        /**
         * Rebuilds a Movie by reading in exactly the order writeToParcel wrote and passing each
         * value positionally to the constructor. Any nonzero flag counts as present. Each if
         * expression reads its flag before its value. The three unlabelled int slots after
         * description are year, rating and ratingTotalVotes, matching the constructor order.
         */
        override fun createFromParcel(parcel: Parcel): Movie =
            Movie(
                parcel.readString(), //pid
                parcel.readString(), //title
                if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null, //agerating
                parcel.readString(), //shortDescription
                parcel.readString(), //description
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(), //country
                if (parcel.readInt() != 0) {
                    // The size read inside repeat sets how many Person records follow, and a size
                    // of 0 yields an empty list. The five person lists come in the order actors,
                    // creators, directors, producers, writers.
                    val persons = ArrayList<Person>()
                    repeat(parcel.readInt()) {
                        persons.add(Person.CREATOR.createFromParcel(parcel))
                    }
                    persons
                } else null,
                if (parcel.readInt() != 0) {
                    val persons = ArrayList<Person>()
                    repeat(parcel.readInt()) {
                        persons.add(Person.CREATOR.createFromParcel(parcel))
                    }
                    persons
                } else null,
                if (parcel.readInt() != 0) {
                    val persons = ArrayList<Person>()
                    repeat(parcel.readInt()) {
                        persons.add(Person.CREATOR.createFromParcel(parcel))
                    }
                    persons
                } else null,
                if (parcel.readInt() != 0) {
                    val persons = ArrayList<Person>()
                    repeat(parcel.readInt()) {
                        persons.add(Person.CREATOR.createFromParcel(parcel))
                    }
                    persons
                } else null,
                if (parcel.readInt() != 0) {
                    val persons = ArrayList<Person>()
                    repeat(parcel.readInt()) {
                        persons.add(Person.CREATOR.createFromParcel(parcel))
                    }
                    persons
                } else null,
                if (parcel.readInt() != 0) {
                    // Genres use the same layout, with each element rebuilt by Genre.CREATOR.
                    val genres = ArrayList<Genre>()
                    repeat(parcel.readInt()) {
                        genres.add(Genre.CREATOR.createFromParcel(parcel))
                    }
                    genres
                } else null,
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //cover
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //banner
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //background
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //videoFrame
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //icon
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //logo
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //registrationBanner
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //paymentMethodImages
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //landscapeCover
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //landscapeArt
                if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null, //portraitArt
                if (parcel.readInt() != 0) {
                    // After the eleven image slots come the media list, then percentage as an int
                    // and duration as a long, which are the last two fields written.
                    val list = ArrayList<Media>()
                    repeat(parcel.readInt()) {
                        list.add(Media.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else null,

                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null
            )

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires when the framework allocates arrays of Movie.
         */
        override fun newArray(size: Int): Array<Movie?> {
            return arrayOfNulls(size)
        }
    }
}
