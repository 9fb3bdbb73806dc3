/*
 * Describes a playable media item as content with availability, URL, license, format and
 * protection strings plus optional playback data, and carries it across a Parcel. writeToParcel
 * and Creator.createFromParcel walk the same field sequence, so adding or reordering a field needs
 * matching edits in both. The nullable objects and the nullable Long availableUntil are each
 * guarded by an int flag written before them.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

import com.lormefen.agileplay.library.player.PlaybackData

class Media (
    override val pid: String,
    override val title: String? = null,
    override val ageRating: AgeRating? = null,
    override val shortDescription: String? = null,
    val availableUntil: Long? = null,
    val publicUrl: String? = null,
    val privateUrl: String? = null,
    val url: String? = null,
    val quality: String? = null,
    val licenseServiceUrl: String? = null,
    val expiration: String? = null,
    val streamingType: String? = null,
    val mediaFormat: String? = null,
    val mediaType: String? = null,
    val mediaUsage: String? = null,
    val mediaExtension: String? = null,
    val mediaProtection: String? = null,
    val playbackData: PlaybackData? = null
) : Content(pid, title, ageRating, shortDescription) {

    class Creator : Parcelable.Creator<Media> {
        /**
         * Field order mirrors writeToParcel. pid is read with !!, so a parcel whose first string
         * is null throws here.
         */
        override fun createFromParcel(parcel: Parcel) = Media(
            pid = parcel.readString()!!,
            title = parcel.readString(),
            ageRating = if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
            shortDescription = parcel.readString(),
            availableUntil = if (parcel.readInt() != 0) parcel.readLong() else null,
            publicUrl = parcel.readString(),
            privateUrl = parcel.readString(),
            url = parcel.readString(),
            quality = parcel.readString(),
            licenseServiceUrl = parcel.readString(),
            expiration = parcel.readString(),
            streamingType = parcel.readString(),
            mediaFormat = parcel.readString(),
            mediaType = parcel.readString(),
            mediaUsage = parcel.readString(),
            mediaExtension = parcel.readString(),
            mediaProtection = parcel.readString(),
            playbackData = if (parcel.readInt() != 0) PlaybackData.CREATOR.createFromParcel(parcel) else null
        )

        /**
         * Returns an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<Media?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order Creator reads. For example, availableUntil = 1000 becomes int 1 then
     * long 1000, while null becomes a lone int 0.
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
        if (availableUntil != null) {
            parcel.writeInt(1)
            parcel.writeLong(availableUntil)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(publicUrl)
        parcel.writeString(privateUrl)
        parcel.writeString(url)
        parcel.writeString(quality)
        parcel.writeString(licenseServiceUrl)
        parcel.writeString(expiration)
        parcel.writeString(streamingType)
        parcel.writeString(mediaFormat)
        parcel.writeString(mediaType)
        parcel.writeString(mediaUsage)
        parcel.writeString(mediaExtension)
        parcel.writeString(mediaProtection)

        // This trailing flag tells createFromParcel whether PlaybackData.CREATOR must read a
        // nested object.
        if (playbackData != null) {
            parcel.writeInt(1)
            playbackData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
