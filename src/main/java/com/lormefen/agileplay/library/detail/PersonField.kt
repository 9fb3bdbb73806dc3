package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Person

/**
 * The pid and title PersonFields selects before the short description.
 */
internal val PersonField1 = Person::pid
internal val PersonField2 = Person::title
