package com.lormefen.agileplay.library.series

/**
 * The fields seasonSeriesQuery selects on a series: its pid, its banner url, and pid, title, short
 * description and season number of each season node.
 */
internal object DataGenericKeys {
    val seasonId = SeasonPidField
    val seasonDetail = VideoContentBannerField
    val seasonDetailProperty = ContentImageUrlField
    val nodeProperty1 = SeasonPidNestedField
    val nodeProperty2 = SeasonTitleField
    val nodeProperty3 = SeasonShortDescriptionField
    val nodeSeasonProperty = SeasonNumberField
}

/**
 * The seasons connection of seasonSeriesQuery.
 */
internal val LibraryConnectionBoxedName = SeriesSeasonsField
