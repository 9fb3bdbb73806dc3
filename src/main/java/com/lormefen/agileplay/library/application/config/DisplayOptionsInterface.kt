/*
 * Lets the host choose which ContentImageType to use for each Content item passed in.
 */
package com.lormefen.agileplay.library.application.config

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImageType

interface DisplayOptionsInterface {

    fun resolveContentImageType(content: Content): ContentImageType
}
