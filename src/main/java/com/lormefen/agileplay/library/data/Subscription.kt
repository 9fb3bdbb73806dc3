/*
 * Represents content that holds only an id, title, age rating and short description, and parcels
 * those four fields in that order. The optional age rating is flagged with 1 or 0. The nested
 * Creator reads the fields back in the same order, and CREATOR exposes it to Android.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class Subscription(
    override val pid: String,
    override val title: String?,
    override val ageRating: AgeRating?,
    override val shortDescription: String?
) : Content(pid, title, ageRating, shortDescription) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        // A 1 precedes the AgeRating payload; a 0 on its own means there is no rating.
        if (ageRating != null) {
            parcel.writeInt(1)
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shortDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Subscription> {
        override fun createFromParcel(`in`: Parcel): Subscription {
            return Subscription(
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() != 0) AgeRating.CREATOR.createFromParcel(`in`) else null,
                `in`.readString())
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = Creator()
    }
}
