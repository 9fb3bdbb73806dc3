package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.title, passed second by ActorFields.
 */
internal val ActorTitleRef = Person::title
