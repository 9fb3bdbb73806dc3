/*
 * Holds one image url and parcels it as a single string.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class ContentImage(val url: String) : Parcelable {
    /**
     * Reading back requires that string to be non-null, so a null read throws.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun describeContents() =  0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run { writeString(url) }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentImage> {
            override fun createFromParcel(parcel: Parcel) = ContentImage(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ContentImage>(size)
        }
    }
}
