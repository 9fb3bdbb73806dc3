@file:JvmName("LocalStorageKt")

package com.sytenex.rtveplay.com.rtve.rtveplay.impl

/**
 * Key under which the Credential is stored, read and deleted by AuthenticationInterceptor.
 */
const val CREDENTIAL_KEY = "key_0"
