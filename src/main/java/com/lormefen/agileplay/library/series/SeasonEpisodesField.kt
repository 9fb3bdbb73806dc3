package com.lormefen.agileplay.library.series

/*
 * The fields seasonEpisodesJson selects on a season: pid, title and short description, then its
 * number and one page of its episodes (SeasonEpisodesQuery).
 */
internal val SeasonEpisodesField1 = SeasonPidRef
internal val SeasonEpisodesField2 = SeasonTitleRef
internal val SeasonEpisodesField3 = SeasonShortDescriptionRef
internal val SeasonEpisodesField4_1 = SeasonNumberRef
internal val SeasonEpisodesField4_2 = SeasonEpisodesRef
internal val SeasonEpisodesField4_3 = SeasonEpisodesQuery
