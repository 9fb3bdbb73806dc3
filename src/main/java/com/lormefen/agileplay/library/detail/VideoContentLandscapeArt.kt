/*
 * Singleton for VideoContent's nullable landscape art image; ContentImage is also the receiver
 * type of LandscapeArtImageUrl, which reads its url.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

internal object VideoContentLandscapeArt : KProperty1<VideoContent, ContentImage?> by VideoContent::landscapeArt
