package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.shortDescription, passed last by ActorFields.
 */
internal val ActorShortDescriptionRef = Person::shortDescription
