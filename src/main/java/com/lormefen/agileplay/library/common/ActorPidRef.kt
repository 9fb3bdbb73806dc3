package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.pid; ActorFields passes it first.
 */
internal val ActorPidRef = Person::pid
