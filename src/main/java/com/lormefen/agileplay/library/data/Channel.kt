/*
 * A channel is Content with an optional age rating and an optional list of child contents, so
 * parcelling it walks the whole tree beneath it. Writing and reading use the same order: pid,
 * title, rating flag and rating, description, then children flag, count and each child.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

class Channel(
        override val pid: String,
        override val title: String? = null,
        override val ageRating: AgeRating? = null,
        override val shortDescription: String? = null,
        var children: List<Content>? = null
) : Content(pid, title, ageRating, shortDescription), Parcelable {

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() != 0) AgeRating.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt().let {
                // Reads exactly the written number of children into a list sized for them,
                // counting down to zero.
                ArrayList<Content>(it).apply {
                    var count = it
                    while (count != 0) {
                        // Each child is read with Channel's class loader to find its creator, then
                        // cast to Content.
                        add(parcel.readParcelable<Content>(Channel::class.java.classLoader) as Content)
                        --count
                    }
                }
            } else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(pid)
        writeString(title)
        ageRating?.let {
            writeInt(1)
            // The rating is written inline without its class name, so the reader calls
            // AgeRating.CREATOR directly.
            it.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        writeString(shortDescription)
        children?.let { list ->
            writeInt(1)
            // Two children are written as 1, 2 and then two parcelables. An empty list is written
            // as 1, 0 and reads back as an empty list, not null.
            writeInt(list.size)
            list.forEach { writeParcelable(it, flags) }
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Channel> {
            override fun createFromParcel(parcel: Parcel) = Channel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Channel>(size)
        }
    }
}
