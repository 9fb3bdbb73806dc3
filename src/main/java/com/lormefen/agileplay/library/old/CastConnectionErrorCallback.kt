package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.utils.Analytics

/** callback for connection to Cast error **/
internal object CastConnectionErrorCallback : (() -> Unit) {
  override fun invoke() {
    // Stateless object, so one instance serves every connection error.
    Analytics.chromeCastEvent("CastConnection", "PlayerButton", "Error")
  }
}
