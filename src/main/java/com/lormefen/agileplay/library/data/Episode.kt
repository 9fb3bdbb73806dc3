/*
 * Holds one episode's metadata, artwork, people and media, and moves it through an Android Parcel.
 * writeToParcel emits the fields in a fixed positional order, and the Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in exactly that order. Each nullable object,
 * number or list is preceded by an int flag (1 present, 0 absent), and each list also by its size.
 * Nested objects write themselves through their own writeToParcel and are rebuilt through their
 * own CREATOR, so those classes' formats must stay compatible with these calls.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property except pid defaults to null, so callers can build partial episodes. duration,
 * percentage and the cover and landscape images are var, so whatever they hold at the moment
 * writeToParcel runs is what gets sent.
 */
class Episode(

    override val pid: String,
    override val title: String? = null,
    override val ageRating: AgeRating? = null,
    override val shortDescription: String? = null,
    override val description: String? = null,
    val episodeNumber: Int? = null,
    override var duration: Long? = null,
    override var cover: ContentImage? = null,
    override val banner: ContentImage? = null,
    override var background: ContentImage? = null,
    val series: Series? = null,
    val seriesPid: String? = null,
    val season: Season? = null,
    override val medias: List<Media>? = null,
    override var percentage: Int? = null,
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
    override val videoFrame: ContentImage? = null,
    override val icon: ContentImage? = null,
    override val logo: ContentImage? = null,
    override val registrationBanner: ContentImage? = null,
    override val paymentMethodImages: ContentImage? = null,
    override var landscapeCover: ContentImage? = null,
    override var landscapeArt: ContentImage? = null,
    override val portraitArt: ContentImage? = null,

) : Content(pid, title, ageRating, shortDescription), MediaContent, VideoContent, Parcelable {

    // Rebuilds an episode by reading the same sequence writeToParcel writes, passing the values
    // positionally to the primary constructor. A null pid fails at the !! with an exception. For
    // lists, the range 0 until parcel.readInt() reads the size once, before the loop starts. For
    // example, the bytes 1, 2, a, b produce a two-element list, while a lone 0 produces null.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Series.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) Season.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ArrayList<Media>().apply { for (i in 0 until parcel.readInt()) add(Media.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) ArrayList<Person>().apply { for (i in 0 until parcel.readInt()) add(Person.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ArrayList<Person>().apply { for (i in 0 until parcel.readInt()) add(Person.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ArrayList<Person>().apply { for (i in 0 until parcel.readInt()) add(Person.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ArrayList<Person>().apply { for (i in 0 until parcel.readInt()) add(Person.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ArrayList<Person>().apply { for (i in 0 until parcel.readInt()) add(Person.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ArrayList<Genre>().apply { for (i in 0 until parcel.readInt()) add(Genre.CREATOR.createFromParcel(parcel)) } else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
    )

    // The order of the writes below is the wire format: moving, adding or dropping one block
    // shifts every later read in the Parcel constructor. Nested objects receive 0 rather than the
    // incoming flags.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        // let returns the Unit from writeToParcel, which is non-null, so the elvis branch runs
        // only when ageRating itself is null. A null ageRating therefore writes a single 0, and
        // the reader turns that back into null.
        ageRating?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(shortDescription)
        parcel.writeString(description)
        episodeNumber?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // duration is a Long, so it is written with writeLong and read back with readLong after
        // the flag.
        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        cover?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        banner?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        background?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The whole Series is embedded here, not just a reference, and Series.CREATOR must consume
        // exactly what its writeToParcel produces.
        series?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // Strings carry no flag because writeString and readString round-trip null on their own.
        parcel.writeString(seriesPid)
        season?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // An empty list writes 1 then 0 and comes back as an empty list, not null. A list of three
        // medias writes 1, 3 and then the three elements.
        medias?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        percentage?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        year?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        rating?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        ratingTotalVotes?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // country is the last plain field; the five Person lists that follow are told apart only
        // by their position.
        parcel.writeString(country)
        // actors, creators, directors, producers and writers are written in this order, and the
        // constructor reads five Person lists in the same order. Reordering them would silently
        // swap the roles.
        actors?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        creators?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        directors?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        producers?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        writers?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // Genres are written with their own writeToParcel, without a class name, because the
        // reader uses Genre.CREATOR directly.
        genres?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // These eight image blocks, from videoFrame to portraitArt, match the last eight
        // ContentImage reads in the constructor.
        videoFrame?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        icon?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        logo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        registrationBanner?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        paymentMethodImages?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        landscapeCover?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        landscapeArt?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        portraitArt?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    // Returns 0 because the Parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as Episode.CREATOR, which Parcel machinery and other
    // classes use to rebuild episodes.
    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            return Episode(parcel)
        }

        /**
         * Returns an array of nulls for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls(size)
        }
    }
}
