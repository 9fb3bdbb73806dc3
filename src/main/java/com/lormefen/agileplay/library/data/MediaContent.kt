/*
 * Exposes a media list plus mutable duration and percentage values.
 */
package com.lormefen.agileplay.library.data

interface MediaContent {
    val medias: List<Media>?
    var duration: Long?
    var percentage: Int?
}
