/*
 * Describes a live channel as content with an optional cover, banner and background image, and
 * carries it across a Parcel. writeToParcel emits the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so the two must change together.
 * Each nullable nested object is preceded by an int presence flag, while nullable strings are
 * written directly.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class LiveChannel (
    override val pid: String,
    override val title: String? = null,
    override val ageRating: AgeRating? = null,
    override val shortDescription: String? = null,
    val cover: ContentImage? = null,
    val banner: ContentImage? = null,
    val background: ContentImage? = null,
) : Content(pid, title, ageRating, shortDescription) {
    class Creator : Parcelable.Creator<LiveChannel> {
        /**
         * A flag of 0 yields null and consumes nothing more, while any other value makes the
         * nested CREATOR read an object. pid uses !!, so a null first string throws.
         */
        override fun createFromParcel(parcel: Parcel) = LiveChannel(
            pid = parcel.readString()!!,
            title = parcel.readString(),
            ageRating = if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
            shortDescription = parcel.readString(),
            cover = if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
            banner = if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null,
            background = if (parcel.readInt() != 0) ContentImage.CREATOR.createFromParcel(parcel) else null
        )
        override fun newArray(size: Int) = arrayOfNulls<LiveChannel?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveChannel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, a channel with only pid and cover set writes pid, a null title, 0, a null
     * description, 1 and the cover fields, then 0 and 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        if (ageRating != null) {
            parcel.writeInt(1)
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shortDescription)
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
    }
}
