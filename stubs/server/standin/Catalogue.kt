// Stand-in for the catalogue's GraphQL server: executes the app's queries with graphql-java over
// catalogue.graphqls and the made-up data of catalogue.json (items keyed by pid; a field holding a pid
// or a list of pids refers to other items; images are paths on this stand-in).
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import graphql.ExecutionInput
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.GraphQLList
import graphql.schema.GraphQLNamedType
import graphql.schema.GraphQLObjectType
import graphql.schema.GraphQLTypeUtil
import graphql.schema.TypeResolver
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser

class Catalogue(private val baseUrl: () -> String) {

    val items: Map<String, MutableMap<String, Any?>> = Gson().fromJson(
        resource("catalogue.json"), object : TypeToken<Map<String, MutableMap<String, Any?>>>() {}.type)

    init {
        items.forEach { (pid, item) -> item["pid"] = pid }
    }

    private val graphQL: GraphQL = run {
        val byPrefix = TypeResolver { env ->
            val pid = (env.getObject<Any>() as Map<*, *>)["pid"] as String
            env.schema.getObjectType(TYPES[pid.take(3).uppercase()] ?: "Channel")
        }
        val wiring = RuntimeWiring.newRuntimeWiring()
            .type("Query") { type ->
                listOf("channel", "content", "series", "season").forEach { root ->
                    type.dataFetcher(root, DataFetcher { items[it.getArgument<String>("pid")] })
                }
                type.dataFetcher("search", DataFetcher { env ->
                    val text = env.getArgument<String>("query").lowercase()
                    connection(items.values.filter { it.isVideo() && (it["title"] as? String)?.lowercase()?.contains(text) == true }
                        .map { it["pid"] }, env)
                })
            }
            .type("Content") { it.typeResolver(byPrefix) }
            .type("VideoContent") { it.typeResolver(byPrefix) }
            .type("MediaContent") { it.typeResolver(byPrefix) }
            .codeRegistry(graphql.schema.GraphQLCodeRegistry.newCodeRegistry()
                .defaultDataFetcher { DataFetcher { env -> field(env) } })
            .build()
        GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(resource("catalogue.graphqls")), wiring)).build()
    }

    /** The {"data":...,"errors":...} answer to one query. */
    fun execute(query: String): Map<String, Any?> =
        graphQL.execute(ExecutionInput.newExecutionInput(query).build()).toSpecification()

    private fun field(env: DataFetchingEnvironment): Any? {
        val source = env.getSource<Map<String, Any?>>() ?: return null
        val name = env.field.name
        val value = source[name] ?: if (name == "seasonNumber" || name == "number") source["number"] ?: source["seasonNumber"] else null
        val type = GraphQLTypeUtil.unwrapAll(env.fieldType) as GraphQLNamedType
        return when {
            value == null -> null
            type.name.endsWith("Connection") -> connection(value as List<*>, env)
            type.name == "ContentImage" -> mapOf("url" to expand(value as String))
            type is GraphQLObjectType && value is Map<*, *> -> value
            type !is graphql.schema.GraphQLScalarType && value is String -> items[value]
            value is Double && type.name == "Int" -> value.toInt()
            value is String -> expand(value)
            else -> value
        }
    }

    /** The data's {server} placeholder made this stand-in's address. */
    fun expand(text: String) = text.replace("{server}", baseUrl())

    /** One item as the GraphQL catalogue gives a card of it. */
    fun card(pid: String): Map<*, *>? = (execute("{content(pid:\"$pid\"){pid title shortDescription " +
        "... on VideoContent{cover{url} banner{url} landscapeCover{url} videoFrame{url}} ... on MediaContent{duration} " +
        "... on Episode{episodeNumber seriesPid season{pid number} series{pid title}}}}")["data"] as Map<*, *>?)?.get("content") as Map<*, *>?

    /** {totalCount, edges:[{cursor, node}]}, honouring the paging arguments: offset or after, then limit or first. */
    private fun connection(pids: List<*>, env: DataFetchingEnvironment): Map<String, Any?> {
        val start = env.getArgument<Int>("offset") ?: env.getArgument<String>("after")?.toIntOrNull()?.plus(1) ?: 0
        val count = env.getArgument<Int>("limit") ?: env.getArgument<Int>("first") ?: pids.size
        val edges = pids.withIndex().drop(start).take(count).map { (index, pid) ->
            mapOf("cursor" to index.toString(), "node" to items[pid])
        }
        return mapOf("totalCount" to pids.size, "edges" to edges)
    }

    private fun Map<String, Any?>.isVideo() = (this["pid"] as String).take(3) in setOf("MOV", "SER", "EPI")

    companion object {
        val TYPES = mapOf("AGE" to "AgeRating", "CHA" to "Channel", "EPI" to "Episode", "GEN" to "Genre",
            "LCH" to "LiveChannel", "MOV" to "Movie", "PER" to "Person", "SER" to "Series", "SEA" to "Season",
            "MED" to "Media", "SUB" to "Subscription")

        fun resource(name: String): String =
            Catalogue::class.java.getResourceAsStream(name)!!.bufferedReader().readText()
    }
}
