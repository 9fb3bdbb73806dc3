/*
 * Fetches one page of a season's episodes over GraphQL and returns them parsed. It builds the
 * query text, sends it as a GET query parameter through an OkHttp client with a shared on-disk
 * cache and a cache interceptor, then reads the response JSON. The season object under data is
 * handed to Parser.parseSeason, and its episodes are returned.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Season
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lormefen.grapqhqlkotlin.sharedCache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.net.URLEncoder

suspend fun getNextEpisodes(offset: Int?, limit: Int?, seasonPid: String, after: String?): List<Episode>? {

    val graphQLFunction = "season"
    val fieldArgs =  mutableMapOf<String, Any>()

    // Offset and limit become field arguments only when given, so a null leaves that argument out
    // of the query.
    offset?.let { fieldArgs["offset"] = it }
    limit?.let { fieldArgs["limit"] = it }

    val query = QueryBuilder().query {
        field(graphQLFunction, mapOf("pid" to seasonPid)) {
            field(Season::pid)
            // The after cursor and the offset and limit arguments collected above select the page
            // of episodes.
            paginatedField(Season::episodes, null, after, null, null, fieldArgs) {
                on(Episode::class) {
                    field(Episode::pid)
                    field(Episode::title)
                    field(Episode::description)
                    field(Episode::duration)
                    field(Episode::episodeNumber)
                    field(Episode::seriesPid)
                    // The season's subfields come from EpisodeSeasonFields, while both cover
                    // images request the same fields through setGQLImageFields.
                    field(Episode::season, fields = EpisodeSeasonFields)
                    field(Episode::cover) {
                        setGQLImageFields()
                    }
                    field(Episode::landscapeCover) {
                        setGQLImageFields()
                    }
                }
            }
        }
    }.build()

    // The service supplies the endpoint URL, the optional Authorization value and the context
    // whose cache directory holds the HTTP cache.
    val service = GraphQLQueryService(AgilePlayApplication.appInstance.appConfig.graphQLQueryURL, context = AgilePlayApplication.appInstance)
    // 10 MiB on-disk HTTP cache
    val cache = sharedCache(File(service.context.cacheDir, "http-cache"), 10485760L)
    val client = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor()).cache(cache).build()
    val builder = Request.Builder()
    service.auth?.let { builder.addHeader("Authorization", it) }
    // the query goes in the URL, with encoded backslashes stripped
    val request = builder.get()
            .url(HttpUrl.parse(service.url)?.newBuilder()
                    ?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))
                    ?.build()!!)
            .build()

    // The blocking executeCall runs on the Default dispatcher instead of the caller's thread.
    val res = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) { executeCall(client, request) }
    // A missing body gives a null string, for which Gson returns null, and the safe calls below
    // carry that null on.
    val json = Gson().fromJson(res.body()?.string(), JsonObject::class.java)
    // The season is read from data under the graphQLFunction key, the same name used as the
    // query's top-level field.
    return Parser.parseSeason(json?.getAsJsonObject("data")?.getAsJsonObject(graphQLFunction))?.episodes
}
