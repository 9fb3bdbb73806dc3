package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.MediaContent

/**
 * The duration MediaContentFieldsBlock selects, shown for a Movie.
 */
internal val MediaContentProperty = MediaContent::duration
