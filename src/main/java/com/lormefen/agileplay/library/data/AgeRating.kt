/*
 * An age rating is Content with no age rating of its own, plus an optional numeric age and code.
 * It is written to and read from a Parcel in one fixed field order.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class AgeRating(
        override val pid: String,
        override val title: String? = null,
        override val shortDescription: String? = null,
        val age: Int? = null,
        val code : String? = null
) : Content(pid, title, null, shortDescription), Parcelable {

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    private constructor(parcel: Parcel) : this(parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // This order must match the private constructor: pid, title, description, age, code.
        writeString(pid)
        writeString(title)
        writeString(shortDescription)
        // A null age is written as 0 alone, while age 12 is written as 1 and then 12; the reader
        // takes a value only after a nonzero flag.
        age?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AgeRating> {
            override fun createFromParcel(parcel: Parcel) = AgeRating(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AgeRating>(size)
        }
    }
}
