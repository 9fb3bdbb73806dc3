// Stand-in for the REST account, content and playback API (paths under /80/v1/): customers, tokens,
// devices, tags and products are kept in memory. It is the billing side too, and answers unpaid: no
// customer it creates holds a product, and its products PUT can only take products away.
package standin

class Accounts(private val catalogue: Catalogue) {

    class Customer(val id: String, var email: String, var password: String) {
        val profileId = "PRF_$id"
        var status = "REGISTERED"
        var firstName: String? = null
        var lastName: String? = null
        var nickname: String? = null
        var birthdate: String? = null
        var genre: String? = null
        val products = mutableListOf<Map<String, Any?>>()
        var devices = listOf<Any?>()
        /** tag name -> content pid -> value */
        val tags = mutableMapOf<String, MutableMap<String, String>>()
    }

    val customers = mutableMapOf<String, Customer>()
    private val tokens = mutableMapOf<String, String>()
    /** How many catalogue-name calls fail before one answers (tests set it). */
    @Volatile var catalogNameFailures = 0

    fun route(call: StandInServer.Call): StandInServer.Reply? = synchronized(this) {
        val path = call.path.replace(Regex("^/8[01]/v1/"), "").trimEnd('/')
        val content = Regex("^catalogs/[^/]+/[^/]+/(.*)$").find(path)?.groupValues?.get(1)
        return when {
            path == "geolocation/catalog-name" ->
                if (catalogNameFailures > 0) { catalogNameFailures--; reply(503, mapOf("errorCode" to "UNAVAILABLE")) }
                else ok(CATALOG)
            content != null -> contentCall(call, content)
            else -> null
        }
    }

    private fun contentCall(call: StandInServer.Call, path: String): StandInServer.Reply? {
        Regex("^recentEpisodes/contents/(.+)$").find(path)?.let { match ->
            val episodes = (catalogue.items[match.groupValues[1]]?.get("recentEpisodes") as? List<*>).orEmpty()
            return ok(mapOf("episodes" to episodes.mapNotNull { catalogue.card(it as String) }))
        }
        val profile = Regex("^customers/([^/]+)/profiles/([^/]+)/(.*)$").find(path) ?: return null
        val customer = authorized(call, profile.groupValues[1]) ?: return reply(401, mapOf("errorCode" to "UNAUTHORIZED"))
        val rest = profile.groupValues[3]
        return when {
            rest == "keepWatching" -> ok(customer.tags["playbackoffset"].orEmpty().mapNotNull { (pid, offset) ->
                userAreaItem(pid)?.plus("keepWatching" to keepWatching(pid, offset))
            })
            rest.matches(Regex("tags/[^/]+/contents")) ->
                ok(customer.tags[rest.split("/")[1]].orEmpty().keys.mapNotNull { userAreaItem(it) })
            else -> null
        }
    }

    private fun keepWatching(pid: String, offset: String): Map<String, Any?> {
        val item = catalogue.items[pid].orEmpty()
        val season = catalogue.items[item["season"] as? String].orEmpty()
        return mapOf("playbackoffset" to offset.toLong(), "episodeNumber" to item["episodeNumber"],
            "seasonNumber" to (season["number"] ?: season["seasonNumber"]))
    }

    /** A catalogue item in the user area's shape: images as {Name:[{Url}]}, the age rating under relations. */
    fun userAreaItem(pid: String): Map<String, Any?>? {
        val item = catalogue.items[pid] ?: return null
        val images = IMAGES.filter { item[it] != null }.associate { image ->
            image.replaceFirstChar { it.uppercase() } to listOf(mapOf("Url" to catalogue.expand(item[image] as String)))
        }
        val plain = item.filterValues { it !is List<*> }.filterKeys { it !in IMAGES && it != "ageRating" }
        return plain + mapOf("images" to images,
            "relations" to mapOf("agerating" to catalogue.items[item["ageRating"] as? String]),
            "seriesPid" to item["series"], "seasonPid" to item["season"])
    }

    private fun authorized(call: StandInServer.Call, customerId: String): Customer? =
        customers[customerId]?.takeIf { tokens[call.headers["authtoken"]] == customerId }

    private fun ok(result: Any?) = reply(200, mapOf("result" to result))

    private fun reply(status: Int, body: Any?) = StandInServer.Reply(status, body)

    companion object {
        const val CATALOG = "standin"
        val IMAGES = listOf("cover", "banner", "background", "videoFrame", "icon", "logo", "registrationBanner",
            "paymentMethodImages", "landscapeCover", "landscapeArt", "portraitArt")
    }
}
