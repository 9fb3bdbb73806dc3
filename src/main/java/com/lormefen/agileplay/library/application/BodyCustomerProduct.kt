/*
 * Holds one product's id, name and expiration, all as plain strings.
 */
package com.lormefen.agileplay.library.application

class BodyCustomerProduct(val id: String, val name: String, val expiration: String)
