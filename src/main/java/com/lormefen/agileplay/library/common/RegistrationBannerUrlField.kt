package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Passes only RegistrationBannerUrlRef to the receiver and adds nothing else.
 */
internal object RegistrationBannerUrlField : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(RegistrationBannerUrlRef)
  }
}
