package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Content detail selection: plain fields come first, then fields with nested bodies, then
 * paginated lists.
 */
internal object VideoContentFields : (QueryField) -> Unit {
    override fun invoke(field: QueryField) {
        field.field(ContentDetailField1)
        field.field(ContentDetailField2)
        field.field(ContentDetailField3)
        field.field(VideoContentRatingTotalVotes)
        field.field(VideoContentCountry)
        // Nested selections go in as the trailing body; all other parameters keep their defaults
        field.paginatedField(VideoContentGenres) { GenreFields(this) }
        // Cover needs a body because its type is ContentImage, not a scalar.
        field.field(VideoContentCover) { ContentImageFields(this) }
        field.field(ContentDetailField10) { ContentDetailField11(this) }
        field.field(ContentDetailField12) { ContentDetailField13(this) }
        field.field(ContentDetailField14) { ContentDetailField15(this) }
        field.field(ContentDetailField16) { ContentDetailField17(this) }
        field.field(ContentDetailField18) { ContentDetailField19(this) }
        field.field(ContentDetailField20) { ContentDetailField21(this) }
        field.field(ContentDetailField22) { ContentDetailField23(this) }
        field.field(ContentDetailField24) { ContentDetailField25(this) }
        field.field(ContentDetailField26) { ContentDetailField27(this) }
        field.paginatedField(ContentDetailField28) { ContentDetailField29(this) }
        field.paginatedField(ContentDetailField30) { ContentDetailField31(this) }
        field.paginatedField(ContentDetailField32) { ContentDetailField33(this) }
        field.paginatedField(ContentDetailField34) { ContentDetailField35(this) }
        // The last paginated field nests the Person selections, which include shortDescription.
        field.paginatedField(ContentDetailField36) { PersonFields(this) }
    }
}
