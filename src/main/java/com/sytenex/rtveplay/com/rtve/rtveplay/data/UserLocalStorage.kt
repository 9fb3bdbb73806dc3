package com.sytenex.rtveplay.com.rtve.rtveplay.data

import android.content.Context
import com.orhanobut.hawk.Hawk
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.LocalStorage

/**
 * This object stores user data (such as the login credential) locally on the disk through the Hawk library
 */
object UserLocalStorage : LocalStorage {

    /**
     * Must run before any put, get or delete, since each of them calls Hawk directly.
     */
    fun init(context: Context) {
        Hawk.init(context).build()
    }

    override fun put(key: String, value: Any) {
        Hawk.put(key, value)
    }

    override fun <T> get(key: String): T {
        return Hawk.get(key)
    }

    override fun delete(key: String) {
        Hawk.delete(key)
    }
}
