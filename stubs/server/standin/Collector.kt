// Stand-in for the analytics collector the markcollector library reports to: the active tags of an
// application's view (GET /api/activeTags?tagName=&viewName=, from the made-up data of collector.json)
// and the marks posted to a data set (POST /api/dataSets/<id>/marks), recorded in memory.
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Collector {

    private val tags: Map<String, Map<String, List<Map<String, Any?>>>> = Gson().fromJson(
        Collector::class.java.getResourceAsStream("collector.json")!!.bufferedReader().readText(),
        object : TypeToken<Map<String, Map<String, List<Map<String, Any?>>>>>() {}.type)

    /** Every mark received, as sent, with its data set under "dataSetId". */
    val marks: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    fun route(call: StandInServer.Call): StandInServer.Reply? {
        val dataSet = Regex("^/api/dataSets/([^/]+)/marks$").find(call.path)?.groupValues?.get(1)
        return when {
            call.path == "/api/activeTags" && call.method == "GET" ->
                StandInServer.Reply(200, tags[call.query["tagName"]]?.get(call.query["viewName"]) ?: emptyList<Any>())
            dataSet != null && call.method == "POST" -> {
                marks.add(call.json() + ("dataSetId" to dataSet))
                StandInServer.Reply(201, mapOf("dataSetId" to dataSet))
            }
            else -> null
        }
    }

    /** The marks received for the tags of this event name (e.g. "Media Start"), in order. */
    fun marks(eventName: String): List<Map<String, Any?>> {
        val ids = tags.values.flatMap { it.values.flatten() }.filter { (it["event"] as Map<*, *>)["eventName"] == eventName }.map { it["activeTagId"] }
        return synchronized(marks) { marks.filter { it["activeTag"] in ids } }
    }
}
