package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Person

/**
 * Reference to Person.title, passed second by PersonFieldsField29.
 */
internal val PersonTitleRef29 = Person::title
