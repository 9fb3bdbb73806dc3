package com.lormefen.agileplay.library.series

/*
 * The fields seasonEpisodesJson selects on a season: pid, title and short description, then its
 * number and one page of its episodes (SeasonEpisodesQuery).
 */
internal val SeasonEpisodesPid = SeasonPidRef
internal val SeasonEpisodesTitle = SeasonTitleRef
internal val SeasonEpisodesShortDescription = SeasonShortDescriptionRef
internal val SeasonEpisodesNumber = SeasonNumberRef
internal val SeasonEpisodesPage = SeasonEpisodesRef
internal val SeasonEpisodesPageFields = SeasonEpisodesQuery
