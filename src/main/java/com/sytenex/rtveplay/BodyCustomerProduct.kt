/*
 * Holds a customer product's id, name and expiration as plain strings.
 */
package com.sytenex.rtveplay

class BodyCustomerProduct(
    val id: String,
    val name: String,
    val expiration: String,
)
