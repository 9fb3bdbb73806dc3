package com.sytenex.rtveplay.com.rtve.rtveplay.impl

/**
 * This class represents the data related to a user registered through Subscribers (customer id, bearer token, login and password)
 */
data class Credential(
    val customerId: String,
    var token: String,
    var login: String,
    var password: String
)
