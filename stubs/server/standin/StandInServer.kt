// Stand-in for the servers the app talks to, which can't be reached from here: one local HTTP server
// (the JDK's) answering the GraphQL catalogue (Catalogue), the REST account, content and playback API
// (Accounts), the media streams and licences (Streams) and the placeholder images the catalogue points
// at. Tests and the start command run it in-process and point the app at it with the system property
// rtveplay.server.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonSerializer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class StandInServer(port: Int = PORT) {

    class Reply(val status: Int, val body: Any?, val type: String = "application/json")

    class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
        fun json(): Map<String, Any?> = Gson().fromJson(body, Map::class.java) as Map<String, Any?>? ?: emptyMap()
    }

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"
    val catalogue = Catalogue { url }
    val accounts = Accounts(catalogue)
    val streams = Streams(catalogue, accounts)
    val collector = Collector()
    /** Every call received, as "METHOD path", for tests. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    fun start(): StandInServer = apply {
        server.start()
        System.setProperty(PROPERTY, url)
    }

    fun stop() {
        System.clearProperty(PROPERTY)
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val rawQuery = exchange.requestURI.rawQuery ?: ""
        val query = rawQuery.split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val call = Call(exchange.requestMethod, exchange.requestURI.path, query,
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        calls.add("${call.method} ${call.path}")
        val reply = try {
            route(call)
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, mapOf("errorCode" to "SERVER_ERROR"))
        }
        val bytes = when (val body = reply.body) {
            is ByteArray -> body
            null -> ByteArray(0)
            else -> gson.toJson(body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(call: Call): Reply = when {
        call.path.endsWith("/graphql") -> {
            val text = call.query["query"] ?: (call.json()["query"] as String)
            Reply(200, catalogue.execute(text))
        }
        call.path.startsWith("/images/") -> Reply(200, image(call.path), "image/png")
        else -> accounts.route(call) ?: streams.route(call) ?: collector.route(call) ?: Reply(404, mapOf("errorCode" to "NOT_FOUND"))
    }

    /** A plain placeholder: one solid colour, taken from the image's path. */
    private fun image(path: String): ByteArray {
        val picture = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply {
            color = Color.getHSBColor((path.hashCode() and 0xffff) / 65535f, 0.5f, 0.6f)
            fillRect(0, 0, 320, 180)
        }
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    companion object {
        /** Gson with lists written by their elements (Kotlin's empty list has no constructor Gson may open). */
        val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(Collection::class.java,
            JsonSerializer<Collection<*>> { list, _, context -> JsonArray().apply { list.forEach { add(context.serialize(it)) } } }).create()

        /** One port for a whole run, as one server address for the app's process: some of its clients keep the first they see. */
        val PORT: Int by lazy { java.net.ServerSocket(0).use { it.localPort } }

        /** The setting that points the app's hosts at this stand-in. */
        const val PROPERTY = "rtveplay.server"
    }
}
