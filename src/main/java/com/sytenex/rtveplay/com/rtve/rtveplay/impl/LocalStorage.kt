package com.sytenex.rtveplay.com.rtve.rtveplay.impl

/**
 * This interface contains the methods needed for storing stuff on the local storage disk
 */
interface LocalStorage {
    fun put(key: String, value: Any)
    /**
     * The caller chooses T at the call site, and the stored value is returned as that type.
     */
    fun <T> get(key: String): T
    fun delete(key: String)
}

/**
 * Key under which the Credential is stored, read and deleted.
 */
const val CREDENTIAL_KEY = "key_0"
