// Stand-in for the REST account, content and playback API (paths under /80/v1/): customers, tokens,
// devices, tags and products are kept in memory. It is the billing side too, and answers unpaid: no
// customer it creates holds a product, and its products PUT can only take products away.
package standin

class Accounts(private val catalogue: Catalogue) {

    class Customer(val id: String, var email: String, var password: String) {
        val profileId = "PRF_$id"
        /** "ACTIVATED" once registered; "COMPLETED" once the personal data is given (activation). */
        var status = "ACTIVATED"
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
    /** The playback tokens handed out with playback data, which the licence server (Streams) accepts. */
    val playbackTokens: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())
    /** How many catalogue-name calls fail before one answers (tests set it). */
    @Volatile var catalogNameFailures = 0
    /** Emails a password reset was asked for (the real server mails them a link). */
    val passwordResets = mutableListOf<String>()

    /** A new customer, as the registration call makes one: no products. */
    fun register(email: String, password: String, nickname: String? = null): Customer =
        Customer("CUS_${customers.size + 1}", email, password).also { it.nickname = nickname; customers[it.id] = it }

    fun route(call: StandInServer.Call): StandInServer.Reply? = synchronized(this) {
        val path = call.path.replace(Regex("^/8[01]/v1/"), "").trimEnd('/')
        val content = Regex("^catalogs/[^/]+/[^/]+/(.*)$").find(path)?.groupValues?.get(1)
        val customerPath = Regex("^customers/([^/]+)(/.*)?$").find(path)
        return when {
            path == "geolocation/catalog-name" ->
                if (catalogNameFailures > 0) { catalogNameFailures--; reply(503, mapOf("errorCode" to "UNAVAILABLE")) }
                else ok(CATALOG)
            path == "auth/accessToken" && call.method == "POST" -> {
                val body = call.json()
                customers.values.find { it.email == body["login"] && it.password == body["password"] }
                    ?.let { ok(mapOf("customerId" to it.id, "token" to newToken(it))) }
                    ?: reply(502, mapOf("errorCode" to "INVALID_CREDENTIALS"))
            }
            // A token it won't renew is answered 400, the answer on which the app's renewal signs out.
            path.matches(Regex("auth/customer/[^/]+/refreshToken")) ->
                authorized(call, path.split("/")[2])?.let {
                    ok(mapOf("token" to newToken(it), "expiration" to java.time.Instant.now().plusSeconds(3600).toString()))
                } ?: reply(400, mapOf("errorCode" to "UNAUTHORIZED"))
            content != null -> contentCall(call, content)
            path.startsWith("auth/customers") || path == "customers/password/resetPassword" -> accountCall(call, path)
            customerPath != null -> {
                val customer = authorized(call, customerPath.groupValues[1]) ?: return unauthorized()
                customerCall(call, customer, customerPath.groupValues[2].trim('/'))
            }
            else -> null
        }
    }

    private fun customerCall(call: StandInServer.Call, customer: Customer, rest: String): StandInServer.Reply? = when {
        rest == "" && call.method == "GET" -> ok(mapOf(
            "status" to customer.status, "products" to customer.products, "profiles" to listOf(mapOf("id" to customer.profileId)),
            "sso" to mapOf("profile" to mapOf("firstName" to customer.firstName, "lastName" to customer.lastName, "email" to customer.email)),
            "pinEnabled" to false, "customData" to mapOf("devices" to customer.devices, "birthdate" to customer.birthdate, "genre" to customer.genre)))
        rest == "customData/devices" && call.method == "PUT" -> { customer.devices = call.json()["value"] as List<*>; ok(emptyMap<String, Any>()) }
        else -> changeCall(call, customer, rest)
    }

    // Account side: registration, activation, password reset, changes of the customer's data, products.

    /** Registration (no token; an email already taken is a VALIDATION_ERROR), activation, password reset. */
    private fun accountCall(call: StandInServer.Call, path: String): StandInServer.Reply? {
        val body = call.json()
        val activate = Regex("^auth/customers/([^/]+)$").find(path)?.groupValues?.get(1)
        return when {
            path == "auth/customers" && call.method == "POST" ->
                if (customers.values.any { it.email == body["email"] }) reply(400, mapOf("errorCode" to "VALIDATION_ERROR"))
                else ok(mapOf("customerId" to register(body["email"] as String, body["password"] as String, body["nickname"] as String?).id))
            activate != null && call.method == "PUT" -> {
                val customer = authorized(call, activate) ?: return unauthorized()
                customer.setData(body)
                customer.status = "COMPLETED"
                ok(emptyMap<String, Any>())
            }
            path == "customers/password/resetPassword" && call.method == "POST" ->
                if (customers.values.none { it.email == body["email"] }) reply(404, mapOf("errorCode" to "CUSTOMER_NOT_FOUND"))
                else { passwordResets.add(body["email"] as String); ok(emptyMap<String, Any>()) }
            else -> null
        }
    }

    /** PUT customers/{cid}/ with the personal data or the nickname; PUT customers/{cid}/password/. */
    private fun changeCall(call: StandInServer.Call, customer: Customer, rest: String): StandInServer.Reply? {
        if (call.method != "PUT") return null
        val body = call.json()
        return when (rest) {
            "" -> { if ("nickname" in body) customer.nickname = body["nickname"] as String else customer.setData(body); ok(emptyMap<String, Any>()) }
            "password" -> if (body["currentPassword"] != customer.password) reply(400, mapOf("errorCode" to "INVALID_PASSWORD"))
                else { customer.password = body["newPassword"] as String; ok(emptyMap<String, Any>()) }
            else -> null
        }
    }

    private fun Customer.setData(body: Map<String, Any?>) {
        firstName = body["firstName"] as String?
        lastName = body["lastName"] as String?
        birthdate = body["birthdate"] as String?
        genre = body["genre"] as String?
    }

    /**
     * GET customers/{cid}/products: each product the customer holds ({id, name, expiration}) with its
     * catalogue entry under "product". PUT (the app's cancel, sent without a token) keeps only the
     * products named in the body: it can take products away, never add one.
     */
    private fun productsCall(call: StandInServer.Call, path: String): StandInServer.Reply? {
        val cid = Regex("^customers/([^/]+)/products$").find(path)?.groupValues?.get(1) ?: return null
        return when (call.method) {
            "GET" -> authorized(call, cid)?.let { customer ->
                ok(customer.products.map { it + ("product" to PRODUCTS[it["id"]]) })
            } ?: unauthorized()
            "PUT" -> customers[cid]?.let { customer ->
                val kept = (call.json()["products"] as List<*>? ?: emptyList<Any>()).map { (it as Map<*, *>)["id"] }
                customer.products.retainAll { it["id"] in kept }
                ok(mapOf("products" to customer.products))
            } ?: reply(404, mapOf("errorCode" to "CUSTOMER_NOT_FOUND"))
            else -> null
        }
    }

    private fun newToken(customer: Customer) = "TOK_${java.util.UUID.randomUUID()}".also { tokens[it] = customer.id }

    private fun unauthorized() = reply(401, mapOf("errorCode" to "UNAUTHORIZED"))

    private fun contentCall(call: StandInServer.Call, path: String): StandInServer.Reply? {
        Regex("^recentEpisodes/contents/(.+)$").find(path)?.let { match ->
            val episodes = (catalogue.items[match.groupValues[1]]?.get("recentEpisodes") as? List<*>).orEmpty()
            return ok(mapOf("episodes" to episodes.mapNotNull { catalogue.card(it as String) }))
        }
        productsCall(call, path)?.let { return it }
        val profile = Regex("^customers/([^/]+)/profiles/([^/]+)/(.*)$").find(path) ?: return null
        val customer = authorized(call, profile.groupValues[1]) ?: return unauthorized()
        val rest = profile.groupValues[3]
        val tag = Regex("^tags/([^/]+)/contents/([^/]+)$").find(rest)?.groupValues
        return when {
            tag != null && call.method == "PUT" -> {
                customer.tags.getOrPut(tag[1]) { mutableMapOf() }[tag[2]] = call.json()["value"].toString()
                ok(emptyMap<String, Any>())
            }
            tag != null && call.method == "DELETE" -> { customer.tags[tag[1]]?.remove(tag[2]); ok(emptyMap<String, Any>()) }
            rest.matches(Regex("medias/[^/]+/playbackData")) -> playbackData(customer, rest.split("/")[1])
            rest == "contents" -> ok(call.query["pids"].orEmpty().split(",").map { pid -> contentRights(customer, pid) })
            // An episode's offset shows as its series' card, which resumes the series' last seen episode.
            rest == "keepWatching" -> ok(customer.tags["playbackoffset"].orEmpty().mapNotNull { (pid, offset) ->
                userAreaItem(catalogue.items[pid]?.get("series") as? String ?: pid)?.plus("keepWatching" to keepWatching(pid, offset))
            })
            rest.matches(Regex("tags/[^/]+/contents")) ->
                ok(customer.tags[rest.split("/")[1]].orEmpty().keys.mapNotNull { userAreaItem(it) })
            else -> null
        }
    }

    /** The customer's tags on a content, and its playback rights: billing, so only with a subscription product. */
    private fun contentRights(customer: Customer, pid: String): Map<String, Any?> {
        val medias = (catalogue.items[pid]?.get("medias") as? List<*>).orEmpty()
        val rights = customer.products.isNotEmpty() && medias.isNotEmpty()
        return mapOf("pid" to pid, "tags" to customer.tags.filterValues { pid in it }.mapValues { it.value[pid] },
            "hasRights" to rights,
            "playbackRights" to if (rights) medias.map { mapOf("pid" to it, "streamingType" to "DashWidevine") } else emptyList())
    }

    /** A media's stream, licence server and a new playback token: only where the customer has the rights. */
    private fun playbackData(customer: Customer, mediaPid: String): StandInServer.Reply {
        val media = catalogue.items[mediaPid]
        if (media == null || contentRights(customer, mediaPid.removePrefix("MED_"))["hasRights"] != true)
            return reply(403, mapOf("errorCode" to "NO_RIGHTS"))
        val token = "PBT_${java.util.UUID.randomUUID()}".also { playbackTokens.add(it) }
        return ok(media.filterKeys { it != "url" } + mapOf("url" to catalogue.expand(media["url"] as String), "playbackToken" to token,
            "licenseServiceUrl" to catalogue.expand("{server}/media/licence"), "expirationDate" to "2027-12-31T00:00:00.000Z"))
    }

    private fun keepWatching(pid: String, offset: String): Map<String, Any?> {
        val item = catalogue.items[pid].orEmpty()
        val season = catalogue.items[item["season"] as? String].orEmpty()
        return mapOf("playbackoffset" to offset.toLong(), "episodeNumber" to (item["episodeNumber"] as? Number)?.toInt(),
            "seasonNumber" to ((season["number"] ?: season["seasonNumber"]) as? Number)?.toInt())
    }

    /** A catalogue item in the user area's shape: images as {Name:[{Url}]}, the age rating under relations. */
    fun userAreaItem(pid: String): Map<String, Any?>? {
        val item = catalogue.items[pid] ?: return null
        val images = IMAGES.filter { item[it] != null }.associate { image ->
            image.replaceFirstChar { it.uppercase() } to listOf(mapOf("Url" to catalogue.expand(item[image] as String)))
        }
        val plain = item.filterValues { it !is List<*> }.filterKeys { it !in IMAGES + listOf("ageRating", "season", "series") }
        return plain + mapOf("images" to images,
            "relations" to mapOf("agerating" to catalogue.items[item["ageRating"] as? String]),
            "seasonPid" to item["season"], "series" to (item["series"] as? String)?.let { catalogue.card(it) })
    }

    private fun authorized(call: StandInServer.Call, customerId: String): Customer? =
        customers[customerId]?.takeIf { tokens[call.headers["authtoken"]] == customerId }

    private fun ok(result: Any?) = reply(200, mapOf("result" to result))

    private fun reply(status: Int, body: Any?) = StandInServer.Reply(status, body)

    companion object {
        const val CATALOG = "standin"
        /** The billing side's products, in the shape MyContentManagerImpl.parseProduct reads. */
        val PRODUCTS = listOf(
            mapOf("Pid" to "SUB_RTVE_PREMIUM_MONTH", "Title" to "Premium mensual", "Price" to 4.99, "Currency" to "€",
                "TransactionType" to "Subscription", "SubscriptionRenewalPeriod" to "P1M"),
            mapOf("Pid" to "SUB_RTVE_KIDS_MONTH", "Title" to "Infantil mensual", "Price" to 2.99, "Currency" to "€",
                "TransactionType" to "Subscription", "SubscriptionRenewalPeriod" to "P1M")
        ).associateBy { it["Pid"] }
        val IMAGES = listOf("cover", "banner", "background", "videoFrame", "icon", "logo", "registrationBanner",
            "paymentMethodImages", "landscapeCover", "landscapeArt", "portraitArt")
    }
}
