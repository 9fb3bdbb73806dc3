package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.shortDescription, passed last by PersonFieldsField29.
 */
internal val PersonShortDescriptionRef29 = Person::shortDescription
