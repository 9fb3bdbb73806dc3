package com.lormefen.agileplay.library.application.config

interface SessionConfig {

    val hostUrl : String

    val catalog : String

    /**
     * Returns a single String, the same type as catalog, not a list.
     */
    val catalogs : String

    val language : String
}
