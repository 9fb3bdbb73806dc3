/*
 * Unbound reference to VideoContent.paymentMethodImages; QueryField.field selects
 * "paymentMethodImages" from it.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentPaymentMethodImagesRef = VideoContent::paymentMethodImages
