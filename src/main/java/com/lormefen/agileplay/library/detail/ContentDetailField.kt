package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/*
 * The fields VideoContentFields selects, in VideoContent's order: figures first, then each image
 * with its url selection, then the cast lists with their Person selection.
 */
internal val ContentDetailField1 = VideoContent::description
internal val ContentDetailField2 = VideoContent::year
internal val ContentDetailField3 = VideoContent::rating
internal val ContentDetailField10 = VideoContentBanner
internal val ContentDetailField11 = BannerImageFields
internal val ContentDetailField12 = VideoContentBackground
internal val ContentDetailField13 = BackgroundImageFields
internal val ContentDetailField14 = VideoContent::videoFrame
internal val ContentDetailField15 = ContentImageFields
internal val ContentDetailField16 = VideoContent::icon
internal val ContentDetailField17 = ContentImageFields
internal val ContentDetailField18 = VideoContent::logo
internal val ContentDetailField19 = ContentImageFields
internal val ContentDetailField20 = VideoContent::registrationBanner
internal val ContentDetailField21 = ContentImageFields
internal val ContentDetailField22 = VideoContent::paymentMethodImages
internal val ContentDetailField23 = ContentImageFields
internal val ContentDetailField24 = VideoContent::landscapeCover
internal val ContentDetailField25 = ContentImageFields
internal val ContentDetailField26 = VideoContentLandscapeArt
internal val ContentDetailField27: (QueryField) -> Unit = { it.field(LandscapeArtImageUrl) }
internal val ContentDetailField28 = VideoContent::actors
internal val ContentDetailField29 = PersonFields
internal val ContentDetailField30 = VideoContent::creators
internal val ContentDetailField31 = PersonFields
internal val ContentDetailField32 = VideoContent::directors
internal val ContentDetailField33 = PersonFields
internal val ContentDetailField34 = VideoContent::producers
internal val ContentDetailField35 = PersonFields
internal val ContentDetailField36 = VideoContent::writers
