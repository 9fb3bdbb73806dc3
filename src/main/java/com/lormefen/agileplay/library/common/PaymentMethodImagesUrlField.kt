package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Singleton function object that passes PaymentMethodImagesUrlRef to the given QueryField.
 */
internal object PaymentMethodImagesUrlField : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(PaymentMethodImagesUrlRef)
  }
}
