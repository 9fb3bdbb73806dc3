/*
 * Carries a playback's stream URL and optional expiry, token and license service URL through a
 * Parcel. licenseUrl appends the token as a query parameter, e.g. service S and token T give
 * S?playbackToken=T; a null part is written as the text null.
 */
package com.lormefen.agileplay.library.player

import android.os.Parcel
import android.os.Parcelable

class PlaybackData(
    val url: String,
    val expirationDate: String?=null,
    val playbackToken: String?=null,
    val licenseServiceUrl: String?=null
) : Parcelable {

    val licenseUrl: String
        get() = "$licenseServiceUrl?playbackToken=$playbackToken"

    override fun describeContents() = 0

    /**
     * Fields in constructor order; CREATOR reads them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(expirationDate)
        parcel.writeString(playbackToken)
        parcel.writeString(licenseServiceUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaybackData> {
            // url is never written as null, so the !! holds for parcels produced by writeToParcel.
            override fun createFromParcel(parcel: Parcel) =
                PlaybackData(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<PlaybackData>(size)
        }
    }

}
