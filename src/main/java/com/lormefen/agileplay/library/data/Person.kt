/*
 * Represents a person entry that carries only the four fields Content takes, and copies them to
 * and from a Parcel. Movie writes and reads each element of its five credit lists through this
 * class.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Person/Creator/Artist/Etc
 *
 */
class Person(
    override val pid: String,
    override val title: String?,
    override val ageRating: AgeRating?,
    override val shortDescription: String?
) : Content(pid, title, ageRating, shortDescription) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes pid and title, then a 1 or 0 flag followed by the age rating record when present,
     * then shortDescription. createFromParcel must read in this same order.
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
    }

    companion object CREATOR : Parcelable.Creator<Person> {

        /**
         * Reads the four fields positionally, and the flag read decides whether an AgeRating
         * record follows before shortDescription.
         */
        override fun createFromParcel(parcel: Parcel): Person =
            Person(
                parcel.readString(), //pid
                parcel.readString(), //title
                if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
                parcel.readString() //shortDescription
            )

        override fun newArray(size: Int): Array<Person?> {
            return arrayOfNulls(size)
        }
    }
}
