/*
 * Wraps a list of BodyCustomerProduct entries under a products field.
 */
package com.lormefen.agileplay.library.application

class SubscriptionParam(val products: List<BodyCustomerProduct>)
