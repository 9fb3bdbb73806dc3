package com.lormefen.agileplay.library.series

/**
 * The fields seasonSeriesQuery selects on a series: its pid, its banner url, and pid, title, short
 * description and season number of each season node.
 */
internal object SeasonSeriesFields {
    val pid = SeasonPidField
    val banner = VideoContentBannerField
    val bannerUrl = ContentImageUrlField
    val seasonPid = SeasonPidNestedField
    val seasonTitle = SeasonTitleField
    val seasonShortDescription = SeasonShortDescriptionField
    val seasonNumber = SeasonNumberField
}

/**
 * The seasons connection of seasonSeriesQuery.
 */
internal val SeasonsConnection = SeriesSeasonsField
