/*
 * Robolectric tests of SharedPreferenceManager's persistence. The search history behaves as a set
 * that every instance shares until it is cleared. The UUID is created on its first read, kept, and
 * replaced only by generateUUIDAndSave.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.application.AgilePlayApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceManagerTest {

    @Before
    fun clearPreferences() {
        // The application stores a UUID at start-up; begin each case from an empty file.
        AgilePlayApplication.applicationContext().getSharedPreferences("SHARED_PREFERENCES_KEY", 0).edit().clear().commit()
    }

    @Test
    fun searchHistoryKeepsEachQueryOnceAcrossInstancesUntilCleared() {
        val prefs = SharedPreferenceManager()
        assertTrue(prefs.searchedQueryList.isEmpty())

        prefs.saveSearchedQuery("cine")
        prefs.saveSearchedQuery("series")
        prefs.saveSearchedQuery("cine")

        // A fresh instance reads the same file, so this shows the queries were written, and the
        // repeated query appears only once.
        assertEquals(setOf("cine", "series"), SharedPreferenceManager().searchedQueryList)
        prefs.clearSavedQueries()
        assertTrue(SharedPreferenceManager().searchedQueryList.isEmpty())
    }

    @Test
    fun uuidIsGeneratedOnceThenKeptUntilRegenerated() {
        val prefs = SharedPreferenceManager()
        assertFalse(prefs.hasUUID())

        // Reading UUID is what creates it: hasUUID turns true only after this read.
        val id = prefs.UUID

        assertTrue(prefs.hasUUID())
        // Round-tripping the text through java.util.UUID checks that it is a canonical UUID
        // string.
        assertEquals(id, java.util.UUID.fromString(id).toString())
        assertEquals(id, prefs.UUID)
        assertEquals(id, SharedPreferenceManager().UUID)
        val regenerated = prefs.generateUUIDAndSave()
        assertNotEquals(id, regenerated)
        assertEquals(regenerated, SharedPreferenceManager().UUID)
    }
}
