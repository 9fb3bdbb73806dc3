package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Person

/**
 * The pid and title PersonFields selects before the short description.
 */
internal val PersonPid = Person::pid
internal val PersonTitle = Person::title
