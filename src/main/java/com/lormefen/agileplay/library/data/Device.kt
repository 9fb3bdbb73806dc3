/*
 * Plain value holder for a device's id, name and type id.
 */
package com.lormefen.agileplay.library.data

class Device(val id: String, val name: String, val deviceTypeId: String)
