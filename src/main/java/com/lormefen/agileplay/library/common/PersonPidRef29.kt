package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.pid; PersonFieldsField29 passes it first.
 */
internal val PersonPidRef29 = Person::pid
