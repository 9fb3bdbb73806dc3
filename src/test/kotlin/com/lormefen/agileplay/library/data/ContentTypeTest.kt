/*
 * Checks ContentType.init with each value's own prefix, with a lower-case prefix that has no
 * separator, with an unknown prefix that falls back to CHANNEL, and with a pid too short to hold a
 * prefix.
 */
package com.lormefen.agileplay.library.data

import org.junit.Assert.assertEquals
import org.junit.Test

class ContentTypeTest {

    @Test
    fun initMatchesTheThreeLetterPrefixInAnyCase() {
        ContentType.values().forEach { assertEquals(it, ContentType.init(it.prefix + "_42")) }
        assertEquals(ContentType.MOVIE, ContentType.init("mov42"))
        assertEquals(ContentType.CHANNEL, ContentType.init("XYZ_1"))
    }

    @Test(expected = StringIndexOutOfBoundsException::class)
    fun initThrowsOnAPidShorterThanThreeCharacters() {
        ContentType.init("MO")
    }
}
