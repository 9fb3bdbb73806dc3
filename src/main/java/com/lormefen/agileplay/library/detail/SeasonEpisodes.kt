package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season

private val seasonEpisodes = Season::episodes
