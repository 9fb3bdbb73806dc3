package com.lormefen.grapqhqlkotlin

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * One field of a GraphQL selection: its name, its arguments and the fields selected under it.
 * toString() renders it on one line, e.g. channel(pid:\"CHA\"){pid children{edges{node{pid}}}}.
 * String arguments are written as \"value\": the POST caller puts the text inside a JSON string,
 * and the GET callers strip the backslashes (%5C) after URL-encoding.
 */
class QueryField(val name: String, private val args: Map<String, Any?>? = null) {

    private val children = mutableListOf<Any>()

    fun field(property: KProperty<*>, args: Map<String, Any?>? = null, fields: (QueryField.() -> Unit)? = null) =
        field(property.name, args, fields)

    fun field(name: String, args: Map<String, Any?>? = null, fields: (QueryField.() -> Unit)? = null) {
        val child = QueryField(name, args)
        fields?.let { child.it() }
        children.add(child)
    }

    /** A connection: name(args){edges{node{fields}}}, paging arguments left out when null. */
    fun paginatedField(property: KProperty<*>, first: Int? = null, after: String? = null, last: Int? = null,
                       before: String? = null, args: Map<String, Any?>? = null, fields: QueryField.() -> Unit = {}) =
        paginatedField(property.name, first, after, last, before, args, fields)

    fun paginatedField(name: String, first: Int? = null, after: String? = null, last: Int? = null,
                       before: String? = null, args: Map<String, Any?>? = null, fields: QueryField.() -> Unit = {}) {
        val allArgs = linkedMapOf<String, Any?>("first" to first, "after" to after, "last" to last, "before" to before)
        args?.let { allArgs.putAll(it) }
        field(name, allArgs) { field("edges") { field("node", fields = fields) } }
    }

    /** An inline fragment: ... on TypeName{fields}. */
    fun on(clazz: KClass<*>, fields: QueryField.() -> Unit) {
        val fragment = QueryField("... on ${clazz.simpleName}")
        fragment.fields()
        children.add(fragment)
    }

    fun appendFields(fields: QueryField.() -> Unit) = fields()

    override fun toString(): String {
        val text = StringBuilder(name)
        val given = args?.filterValues { it != null }
        if (!given.isNullOrEmpty())
            text.append(given.entries.joinToString(",", "(", ")") { "${it.key}:${render(it.value)}" })
        if (children.isNotEmpty())
            text.append(children.joinToString(" ", "{", "}"))
        return text.toString()
    }

    private fun render(value: Any?): String = when (value) {
        is Number, is Boolean -> value.toString()
        is Enum<*> -> value.name
        else -> "\\\"$value\\\""
    }
}
