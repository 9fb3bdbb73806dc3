/*
 * Feeds hand-written JSON to Parser and checks the model objects it returns. The cases cover a
 * channel tree, a series with its seasons, episodes and medias, a media's playback data, and the
 * user-area item format with its differently shaped image map. The last case checks the dispatch
 * that picks a class from a pid's prefix.
 */
package com.lormefen.agileplay.library.data

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParserTest {

    /**
     * Parses the text into the JsonObject that every Parser entry point takes here.
     */
    private fun json(text: String): JsonObject = JsonParser().parse(text).asJsonObject

    @Test
    fun channelTreeKeepsItsChildrenAndDropsBadEdges() {
        val root = Parser.parseChannel(json("""{"pid":"CHA_ROOT","title":"Inicio","children":{"edges":[
            {"node":{"pid":"CHA_PELIS","title":"Películas","children":{"edges":[{"node":{"pid":"MOV_1","title":"Uno"}}]}}},
            null, {"node":{"title":"sin pid"}}, {"node":{"pid":"SER_1"}}]}}"""))!!

        assertEquals("Inicio", root.title)
        // Of the four edges, the null edge and the node without a pid are dropped; the rest keep
        // their order, and the nested channel keeps its own movie child.
        assertEquals(listOf("CHA_PELIS", "SER_1"), root.children!!.map { it.pid })
        val row = root.children!![0] as Channel
        assertEquals("Películas", row.title)
        assertEquals("Uno", (row.children!!.single() as Movie).title)
        // SER_1 carries nothing but a pid yet becomes a Series, so the type comes from the prefix,
        // not from the fields present.
        assertTrue(root.children!![1] is Series)
    }

    @Test
    fun seriesCarriesSeasonsEpisodesAndTheirMedias() {
        val series = Parser.parseSeries(json("""{"pid":"SER_1","title":"Serie","rating":4,"duration":3600,
            "seasons":{"edges":[{"node":{"pid":"SEA_1","number":2,"episodes":{"edges":[
                {"node":{"pid":"EPI_1","episodeNumber":5,"duration":1800,"seriesPid":"SER_1",
                         "cover":{"url":"http://img/c.jpg"},
                         "medias":{"edges":[{"node":{"pid":"MED_1","url":"http://v/1.mpd"}}]}}}]}}}]},
            "episodes":{"edges":[{"node":{"pid":"EPI_2","episodeNumber":6}}]}}"""))!!

        assertEquals(4, series.rating)
        assertEquals(3600, series.duration)
        val season = series.seasons!!.single()
        assertEquals(2, season.seasonNumber)
        val episode = season.episodes.single()
        assertEquals(5, episode.episodeNumber)
        assertEquals(1800L, episode.duration)
        assertEquals("SER_1", episode.seriesPid)
        assertEquals("http://img/c.jpg", episode.cover!!.url)
        // The media's url is found in its playbackData, so parsing a media also builds its
        // playback details.
        assertEquals("http://v/1.mpd", episode.medias!!.single().playbackData!!.url)
        // The series-level episodes connection is parsed separately from the episodes under its
        // seasons.
        assertEquals(6, series.episodes!!.single().episodeNumber)
    }

    @Test
    fun mediaCarriesItsPlaybackData() {
        val media = Parser.parseMedia(json("""{"pid":"MED_1","quality":"HD","url":"http://v/1.mpd",
            "playbackToken":"tok","licenseServiceUrl":"http://lic/wv","expirationDate":null}"""))!!

        assertEquals("HD", media.quality)
        val playback = media.playbackData!!
        assertEquals("http://v/1.mpd", playback.url)
        assertNull(playback.expirationDate)
        // The token is appended to the license service url as a playbackToken query parameter, and
        // a JSON null expirationDate stays null.
        assertEquals("http://lic/wv?playbackToken=tok", playback.licenseUrl)
    }

    @Test
    fun userAreaItemsKeepProgressImagesAndSeries() {
        val episode = Parser.parseContentUserArea(json("""{"pid":"EPI_7","title":"Capítulo","shortDescription":"T1:E3",
            "duration":1200,"episodeNumber":3,"seriesPid":"SER_9","percentage":40,
            "relations":{"agerating":{"pid":"AGE_12","age":12}},
            "images":{"Cover":[{"Url":"http://img/a.jpg"},{"Url":"http://img/b.jpg"}],"Banner":[]}}""")) as Episode
        // The user-area format differs from the GraphQL one: its image keys are capitalised and
        // hold arrays of objects with a Url, and it adds a relations object and a percentage.
        assertEquals(40, episode.percentage)
        assertEquals("SER_9", episode.seriesPid)
        assertEquals(12, episode.ageRating!!.age)
        // With two covers the first one is taken, and an empty Banner array gives null instead of
        // an image.
        assertEquals("http://img/a.jpg", episode.cover!!.url)
        assertNull(episode.banner)

        val series = Parser.parseContentUserArea(json("""{"pid":"SER_9","title":"Serie","percentage":15,
            "images":{"LandscapeCover":[{"Url":"http://img/l.jpg"}]}}""")) as Series
        assertEquals(15, series.percentage)
        assertEquals("http://img/l.jpg", series.landscapeCover!!.url)

        val movie = Parser.parseContentUserArea(json("""{"pid":"MOV_3","percentage":70,
            "images":{"Background":[{"Url":"http://img/m.jpg"}]}}""")) as Movie
        assertEquals(70, movie.percentage)
        assertEquals("http://img/m.jpg", movie.background!!.url)

        // A GEN pid yields null in this format, while parseContent builds a Genre from it.
        assertNull(Parser.parseContentUserArea(json("""{"pid":"GEN_1"}""")))
    }

    @Test
    fun contentIsChosenByPidPrefix() {
        val expected = mapOf(
            "AGE_1" to AgeRating::class, "CHA_1" to Channel::class, "EPI_1" to Episode::class,
            "GEN_1" to Genre::class, "LCH_1" to LiveChannel::class, "mov_1" to Movie::class,
            "PER_1" to Person::class, "SER_1" to Series::class, "SEA_1" to Season::class,
            "SUB_1" to Subscription::class, "XYZ_1" to Channel::class)
        // The lower-case mov_1 and the unknown XYZ_1 show that the prefix match ignores case and
        // that an unrecognised prefix falls back to Channel.
        expected.forEach { (pid, type) ->
            assertEquals(pid, type, Parser.parseContent(json("""{"pid":"$pid"}"""))!!::class)
        }
        assertTrue(Parser.parseContent(json("""{"pid":"MED_1","url":"u"}""")) is Media)
        // The search results go through the same dispatch.
        assertTrue(Parser.parseFromJsonNode(json("""{"pid":"EPI_4"}"""), Content::class) is Episode)
    }
}
