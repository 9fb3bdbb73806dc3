/*
 * Models a genre as content that carries an optional list of other content and writes itself to a
 * Parcel. Its list elements are written with writeParcelable, so each one records its own class
 * and can come back as its concrete subtype.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class Genre(

    override val pid: String,
    override val title: String?,
    override val ageRating: AgeRating?,
    override val shortDescription: String?,
    val contents: List<Content>?

) : Content(pid, title, ageRating, shortDescription) {

    /**
     * Reads fields in the order writeToParcel writes them. readParcelable uses Genre's class
     * loader to resolve each element's recorded class name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) ArrayList<Content>().apply { for (i in 0 until parcel.readInt()) add(parcel.readParcelable(Genre::class.java.classLoader))  } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        ageRating?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(shortDescription)
        // The layout is a flag, then a size, then each element prefixed by its class name. An
        // empty list writes 1, 0 and reads back as an empty list.
        contents?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre {
            return Genre(parcel)
        }

        override fun newArray(size: Int): Array<Genre?> {
            return arrayOfNulls(size)
        }
    }
}
