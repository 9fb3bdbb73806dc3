/*
 * Unbound reference to VideoContent.rating; given to QueryField.field it selects "rating".
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentRatingRef = VideoContent::rating
