package com.lormefen.agileplay.library.application.config

interface SessionConfig {

    fun getHostUrl() : String

    fun getCatalog() : String

    /**
     * Returns a single String, the same type as getCatalog, not a list.
     */
    fun getCatalogs() : String

    fun getLanguage() : String
}
