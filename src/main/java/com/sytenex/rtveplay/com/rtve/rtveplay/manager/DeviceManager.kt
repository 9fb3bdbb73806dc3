package com.sytenex.rtveplay.com.rtve.rtveplay.manager

/**
 * getUUID and getDeviceModel may return null; getDeviceType never does.
 */
interface DeviceManager {
    fun getUUID(): String?
    fun getDeviceModel(): String?
    fun getDeviceType(): String
    fun getMaxDeviceLimit(): Int
}
