/*
 * Exception carrying the localized media-not-found string as its message.
 */
package com.lormefen.agileplay.library.player

import android.content.Context
import com.lormefen.agileplay.library.R

class MediaNotFoundException(
    context: Context
) : Exception(context.getString(R.string.media_not_found))
