/*
 * Writes a Media carrying protected playback data to a Parcel and reads it back through CREATOR,
 * checking that its fields come back intact.
 */
package com.lormefen.agileplay.library.data

import android.os.Parcel
import com.lormefen.agileplay.library.player.PlaybackData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    @Test
    fun mediaWithPlaybackDataSurvivesAParcel() {
        val media = Media("MED_1", title = "Vídeo", availableUntil = 1900000000L, url = "http://v/1.mpd",
            mediaProtection = "widevine",
            playbackData = PlaybackData("http://v/1.mpd", null, "tok", "http://lic/wv"))
        val parcel = Parcel.obtain()
        media.writeToParcel(parcel, 0)
        // The trailing string checks that createFromParcel reads exactly what writeToParcel wrote;
        // any mismatch leaves the read position off and fails the first assertion.
        parcel.writeString("end")
        parcel.setDataPosition(0)

        val read = Media.CREATOR.createFromParcel(parcel)

        assertEquals("end", parcel.readString())
        assertEquals(1900000000L, read.availableUntil)
        assertEquals("widevine", read.mediaProtection)
        val playback = read.playbackData!!
        assertEquals("http://v/1.mpd", playback.url)
        assertNull(playback.expirationDate)
        // The license url comes back with the playback token added as a playbackToken query
        // parameter, the same form that parsing produces.
        assertEquals("http://lic/wv?playbackToken=tok", playback.licenseUrl)
        parcel.recycle()
    }
}
