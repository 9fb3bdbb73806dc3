/*
 * Callback that receives a tapped content item together with the calling screen's name and the
 * item's list position.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Content

interface ActionClickListener {
    fun onContentClick(screenName: String, item: Content, position: Int)
}
