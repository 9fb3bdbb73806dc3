/*
 * Renders a query through QueryBuilder and checks QueryField's exact text. The query covers quoted
 * string arguments, bare numbers and booleans, an inline fragment, and connections whose null
 * paging arguments are dropped.
 */
package com.lormefen.grapqhqlkotlin

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URLEncoder

class QueryFieldTest {

    private class Movie(val pid: String, val duration: Long)
    private class Season(val episodes: List<Any>)

    @Test
    fun rendersArgumentsFragmentsAndConnections() {
        val query = QueryBuilder().query {
            field("channel", mapOf("pid" to "CHA_1", "limit" to 5, "active" to true)) {
                field(Movie::pid)
                on(Movie::class) { field(Movie::duration) }
                // Only after and the extra offset are rendered: first, last and before are null
                // and are filtered out, and the extra arguments follow the paging ones in
                // insertion order.
                paginatedField(Season::episodes, null, "c1", null, null, mapOf("offset" to 2)) { field(Movie::pid) }
                // With no fields, the node gets no braces, which gives children{edges{node}}.
                paginatedField("children")
            }
        }.build()

        assertEquals("query{channel(pid:\\\"CHA_1\\\",limit:5,active:true){pid ... on Movie{duration} " +
                "episodes(after:\\\"c1\\\",offset:2){edges{node{pid}}} children{edges{node}}}}", query)
        // What the GET callers send: URL-encoded with the backslashes stripped, which decodes to plain GraphQL.
        val sent = URLEncoder.encode(query, "UTF-8").replace("%5C", "")
        assertEquals("query{channel(pid:\"CHA_1\",limit:5,active:true){pid ... on Movie{duration} " +
                "episodes(after:\"c1\",offset:2){edges{node{pid}}} children{edges{node}}}}",
            java.net.URLDecoder.decode(sent, "UTF-8"))
    }
}
