/*
 * Picks one image url for a VideoContent: the app's display options choose a preferred image type,
 * and that image's url is used, else the first url found in a fixed fallback order.
 */
package com.lormefen.agileplay.library.extensions

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImageType
import com.lormefen.agileplay.library.data.VideoContent

fun VideoContent.resolveContentImageUrl() : String?  {
    // Fallback used when the preferred image type has no url
    val resultSquare = landscapeCover?.url ?: landscapeArt?.url
        ?: videoFrame?.url ?: background?.url ?: banner?.url
        ?: cover?.url ?: portraitArt?.url ?: logo?.url

    var imageUrl: String? = null
    // The preferred type comes from shared application state rather than from this object alone.
    val displayOptionsType =
        AgilePlayApplication.appInstance.displayOptions.resolveContentImageType(
            this as Content
        )
    if (displayOptionsType != null) {
        when (displayOptionsType) {
            // Example: for COVER with cover, landscapeCover, landscapeArt, videoFrame and
            // background all null but banner set, the banner url is returned.
            ContentImageType.COVER -> imageUrl = cover?.url ?: resultSquare
            ContentImageType.BANNER -> imageUrl = banner?.url ?: resultSquare
            ContentImageType.BACKGROUND -> imageUrl = background?.url ?: resultSquare
            ContentImageType.VIDEOFRAME -> imageUrl = videoFrame?.url ?: resultSquare
            // icon, registrationBanner and paymentMethodImages are never in the fallback chain;
            // they are read only when their own type is chosen.
            ContentImageType.ICON -> imageUrl = icon?.url ?: resultSquare
            ContentImageType.LOGO -> imageUrl = logo?.url ?: resultSquare
            ContentImageType.REGISTRATION_BANNER -> imageUrl = registrationBanner?.url ?: resultSquare
            ContentImageType.PAYMENT_METHOD_IMAGES -> imageUrl = paymentMethodImages?.url ?: resultSquare
            ContentImageType.LANDSCAPE_COVER -> imageUrl = landscapeCover?.url ?: resultSquare
            ContentImageType.LANDSCAPE_ART -> imageUrl = landscapeArt?.url ?: resultSquare
            ContentImageType.PORTRAIT_ART -> imageUrl = portraitArt?.url ?: resultSquare
        }
    }
    // Null when no type was resolved, even if fallback urls exist, or when every checked field
    // lacks a url.
    return imageUrl
}
