/*
 * Base shape of each content item: a required pid plus an optional title, age rating and
 * description.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcelable

abstract class Content(
        open val pid: String,
        open val title: String?,
        open val ageRating: AgeRating?,
        open val shortDescription: String?
) : Parcelable
