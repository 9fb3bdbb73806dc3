package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

/**
 * Reference to VideoContent.actors; ActorFields passes the Person refs.
 */
internal val VideoContentActorsRef = VideoContent::actors
