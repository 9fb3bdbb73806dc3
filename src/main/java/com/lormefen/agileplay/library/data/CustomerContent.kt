/*
 * Carries three optional strings between Android components by writing them to a Parcel and
 * rebuilding them through CREATOR. A null field is written and read back as null.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class CustomerContent(val expiration: String? = null, val contentPid: String? = null, val productPid: String? = null): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(expiration)
        parcel.writeString(contentPid)
        parcel.writeString(productPid)
    }

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<CustomerContent> {
            override fun createFromParcel(source: Parcel): CustomerContent {
                // Reads must follow the write order in writeToParcel, because all three fields are
                // strings and a swap would go unnoticed.
                return CustomerContent(source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<CustomerContent?> = arrayOfNulls(size)

        }
    }
}
