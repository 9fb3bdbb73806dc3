/*
 * Groups customer, token and profile ids with optional pid, media and tag fields.
 */
package com.lormefen.agileplay.library.application

class GetCustomersParameters(
    val customerId: String,
    val token: String,
    val pids: Array<String>?,
    val profileId: String,
    val mediaId: String?,
    val tag: String?,
    val tagName: String?,
    val pid: String?
)
