package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

/**
 * Reference to VideoContent.actors; PersonFieldsField29 passes the Person refs.
 */
internal val VideoContentActorsRef28 = VideoContent::actors
