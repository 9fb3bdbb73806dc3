/*
 * Builds the selection for a video content query on one field, in a fixed order: scalar properties
 * first, then genres as a paginated list, then each image-like property with a nested body, then
 * the paginated people lists. Each body is a lambda whose receiver is the child field, and a
 * shared Fields object fills that child in. The caller only needs to pass the field to invoke.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object VideoContentFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        // Scalar properties are selected with no nested body.
        field.field(ContentDetailDescription)
        field.field(ContentDetailYear)
        field.field(ContentDetailRating)
        field.field(VideoContentRatingTotalVotes)
        field.field(VideoContentCountry)
        // Nested selections go in as the trailing body; all other parameters keep their defaults
        field.paginatedField(VideoContentGenres) { GenreFields(this) }
        // The cover is a ContentImage, so its nested selection holds only the url, through
        // ContentImageFields.
        field.field(VideoContentCover) { ContentImageFields(this) }
        field.field(ContentDetailBanner) { ContentDetailBannerFields(this) }
        field.field(ContentDetailBackground) { ContentDetailBackgroundFields(this) }
        field.field(ContentDetailVideoFrame) { ContentDetailVideoFrameFields(this) }
        field.field(ContentDetailIcon) { ContentDetailIconFields(this) }
        field.field(ContentDetailLogo) { ContentDetailLogoFields(this) }
        field.field(ContentDetailRegistrationBanner) { ContentDetailRegistrationBannerFields(this) }
        field.field(ContentDetailPaymentMethodImages) { ContentDetailPaymentMethodImagesFields(this) }
        field.field(ContentDetailLandscapeCover) { ContentDetailLandscapeCoverFields(this) }
        field.field(ContentDetailLandscapeArt) { ContentDetailLandscapeArtFields(this) }
        field.paginatedField(ContentDetailActors) { ContentDetailActorsFields(this) }
        field.paginatedField(ContentDetailCreators) { ContentDetailCreatorsFields(this) }
        field.paginatedField(ContentDetailDirectors) { ContentDetailDirectorsFields(this) }
        field.paginatedField(ContentDetailProducers) { ContentDetailProducersFields(this) }
        // Writers reuse PersonFields, so each writer gets pid, title and short description; the
        // other people lists use their own field objects.
        field.paginatedField(ContentDetailWriters) { PersonFields(this) }
    }
}
