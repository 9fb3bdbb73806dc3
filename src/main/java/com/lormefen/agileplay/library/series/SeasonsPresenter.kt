package com.lormefen.agileplay.library.series

/**
 * Page size in episodes, the same 100 used by paginateEpisodes.
 */
private const val EPISODES_LIMIT = 100
