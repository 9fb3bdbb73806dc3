package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.utils.Analytics

/** callback for when cast is disconnected **/
internal object CastDisconnectedCallback : (() -> Unit) {
  override fun invoke() {
    // Reports only the event name; the other two arguments are empty.
    Analytics.chromeCastEvent("CastDisconnection", "", "")
  }
}
