/*
 * Product is a Parcelable content item that adds pricing, rental, subscription and expiration
 * details to the base Content fields. writeToParcel and Creator.createFromParcel must handle the
 * same fields in the same order, because a Parcel has no field names, only positions. Nullable
 * strings rely on the Parcel's own null handling. Each nullable number, Boolean or AgeRating is
 * written as a presence int, 1 or 0, and its value follows only when the int is 1.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The product class describes the required details for a product.
 */
class Product(override val pid: String,
              override val title: String? = null,
              override val ageRating: AgeRating? = null,
              override val shortDescription: String? = null,
              val description: String? = null,
              val availableUntil: Int? = null,
              val contentPid: String? = null,
              val currency: String? = null,
              val externalProductId: String? = null,
              val isFree: Boolean? = null,
              val price: Float? = null,
              val qualityGroupPid: String? = null,
              val rentalPeriodSeconds: Int? = null,
              val subscriptionRenewalPeriod: String? = null,
              val transactionType: String? = null,
              var expiration: String? = null) : Content(pid, title, ageRating, shortDescription) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(title)
        // ageRating is nested: either flag 1 followed by the AgeRating's own fields, or flag 0
        // alone. createFromParcel reads that flag before handing the rest to AgeRating.CREATOR.
        if (ageRating != null) {
            parcel.writeInt(1)
            ageRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shortDescription)
        parcel.writeString(description)
        if (availableUntil != null) {
            parcel.writeInt(1)
            parcel.writeInt(availableUntil)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(contentPid)
        parcel.writeString(currency)
        parcel.writeString(externalProductId)
        if (isFree != null) {
            parcel.writeInt(1)
            // isFree takes two ints when present, the presence flag and then 1 for true or 0 for
            // false. For example, false writes 1,0 and null writes only 0.
            parcel.writeInt(if (isFree) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            // A non-null price writes the float only after the flag, so a reader that skipped the
            // flag would misread every later field.
            parcel.writeFloat(price)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(qualityGroupPid)
        if (rentalPeriodSeconds != null) {
            parcel.writeInt(1)
            parcel.writeInt(rentalPeriodSeconds)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(subscriptionRenewalPeriod)
        parcel.writeString(transactionType)
        // expiration is a var, so the value written here is whatever it holds at parcel time, not
        // necessarily the constructor value.
        parcel.writeString(expiration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = Product.Creator()
    }

    class Creator : Parcelable.Creator<Product> {
        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(`in`: Parcel): Product {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order.
            // The !! on pid throws if a null string sits in that first slot.
            return Product(`in`.readString()!!,
                    `in`.readString(),
                    if (`in`.readInt() != 0) AgeRating.CREATOR.createFromParcel(`in`) else null,
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() != 0 else null,
                    if (`in`.readInt() != 0) `in`.readFloat() else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString())
        }
    }
}
