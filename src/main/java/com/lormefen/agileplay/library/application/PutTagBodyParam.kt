/*
 * Wraps a list of Device values under a single value field.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.data.Device

class PutTagBodyParam(val value: List<Device>)
