/*
 * Season is Parcelable content with an optional season number and an ordered, mutable list of
 * Episode objects. writeToParcel writes the base fields and then the episode count, followed by
 * each episode's own parcel data. Creator.createFromParcel reads the same sequence back and
 * rebuilds the list through Episode.CREATOR, so the two methods must stay in step.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The season class describes the required details for a season (of a series).
 */
class Season(override val pid: String,
             override val title: String? = null,
             override val ageRating: AgeRating? = null,
             override val shortDescription: String? = null,
             val seasonNumber: Int? = null,
             val episodes: MutableList<Episode> = mutableListOf()) : Content(pid, title, ageRating, shortDescription) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        if (ageRating != null) {
            parcel.writeInt(1)
            // The nested AgeRating writes its own fields straight into this parcel, directly after
            // the presence flag.
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shortDescription)
        if (seasonNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(seasonNumber)
        } else {
            parcel.writeInt(0)
        }
        // A count comes first so the reader knows how many episode blocks follow. For example,
        // three episodes write 3 followed by three blocks, and an empty list writes only 0.
        parcel.writeInt(episodes.size)
        for (episode: Episode in episodes) {
            episode.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Season> = Season.Creator()
    }

    class Creator : Parcelable.Creator<Season> {
        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(`in`: Parcel): Season {
            return Season(`in`.readString()!!,
                    `in`.readString(),
                    if (`in`.readInt() != 0) AgeRating.CREATOR.createFromParcel(`in`) else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    mutableListOf<Episode>().apply {
                        // This reads the count written by writeToParcel. A count of 0 skips the
                        // loop and leaves the list empty.
                        var size: Int = `in`.readInt()
                        while (size != 0) {
                            // Each Episode is rebuilt in the order it was written, so the list
                            // order survives the round trip.
                            add(Episode.CREATOR.createFromParcel(`in`))
                            size--
                        }
                    })
        }
    }
}
