package com.lormefen.agileplay.library.player

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PlaybackData(
    val url: String,
    val expirationDate: String?=null,
    val playbackToken: String?=null,
    val licenseServiceUrl: String?=null
) : Parcelable {

    /**
     * Appends the token as a query parameter, e.g. token abc gives "?playbackToken=abc".
     */
    val licenseUrl: String
        get() = "$licenseServiceUrl?playbackToken=$playbackToken"

}
