/*
 * Holds, as top-level values, the property references and nested selection blocks that a content
 * detail query is built from. Each object-valued reference is paired with the Fields block that
 * selects inside the objects it returns. Plain values such as description, year and rating stand
 * alone.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/*
 * The fields VideoContentFields selects, in VideoContent's order: figures first, then each image
 * with its url selection, then the cast lists with their Person selection.
 */
internal val ContentDetailDescription = VideoContent::description
internal val ContentDetailYear = VideoContent::year
internal val ContentDetailRating = VideoContent::rating
/**
 * Unlike the references below, banner and background point to the values VideoContentBanner and
 * VideoContentBackground, each with its own image block.
 */
internal val ContentDetailBanner = VideoContentBanner
internal val ContentDetailBannerFields = BannerImageFields
internal val ContentDetailBackground = VideoContentBackground
internal val ContentDetailBackgroundFields = BackgroundImageFields
internal val ContentDetailVideoFrame = VideoContent::videoFrame
/**
 * Six images (video frame, icon, logo, registration banner, payment method images, landscape
 * cover) share ContentImageFields, so changing that block changes all of their selections.
 */
internal val ContentDetailVideoFrameFields = ContentImageFields
internal val ContentDetailIcon = VideoContent::icon
internal val ContentDetailIconFields = ContentImageFields
internal val ContentDetailLogo = VideoContent::logo
internal val ContentDetailLogoFields = ContentImageFields
internal val ContentDetailRegistrationBanner = VideoContent::registrationBanner
internal val ContentDetailRegistrationBannerFields = ContentImageFields
internal val ContentDetailPaymentMethodImages = VideoContent::paymentMethodImages
internal val ContentDetailPaymentMethodImagesFields = ContentImageFields
internal val ContentDetailLandscapeCover = VideoContent::landscapeCover
internal val ContentDetailLandscapeCoverFields = ContentImageFields
internal val ContentDetailLandscapeArt = VideoContentLandscapeArt
/**
 * Landscape art is the only image whose block is written as a lambda in this file; it selects
 * LandscapeArtImageUrl alone.
 */
internal val ContentDetailLandscapeArtFields: (QueryField) -> Unit = { it.field(LandscapeArtImageUrl) }
internal val ContentDetailActors = VideoContent::actors
/**
 * All four cast lists paired here use the same PersonFields selection.
 */
internal val ContentDetailActorsFields = PersonFields
internal val ContentDetailCreators = VideoContent::creators
internal val ContentDetailCreatorsFields = PersonFields
internal val ContentDetailDirectors = VideoContent::directors
internal val ContentDetailDirectorsFields = PersonFields
internal val ContentDetailProducers = VideoContent::producers
internal val ContentDetailProducersFields = PersonFields
internal val ContentDetailWriters = VideoContent::writers
