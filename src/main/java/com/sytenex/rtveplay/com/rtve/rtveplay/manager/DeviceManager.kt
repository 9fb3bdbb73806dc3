package com.sytenex.rtveplay.com.rtve.rtveplay.manager

/**
 * Read as properties; each value goes into the Device sent at sign-in.
 */
interface DeviceManager {
    val UUID: String
    val deviceModel: String
    val deviceType: String
    val maxDeviceLimit: Int
}
