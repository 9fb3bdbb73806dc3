package com.sytenex.rtveplay.com.rtve.rtveplay.manager

/**
 * UUID and deviceModel may be null; deviceType never is.
 */
interface DeviceManager {
    val UUID: String?
    val deviceModel: String?
    val deviceType: String
    val maxDeviceLimit: Int
}
