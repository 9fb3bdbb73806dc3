/*
 * Runs caller blocks on one QueryField named "query"; build returns its string.
 */
package com.lormefen.grapqhqlkotlin

class QueryBuilder {
    
    private val queryField = QueryField("query")

    fun query(block: QueryField.() -> Unit): QueryBuilder {
        queryField.block()
        return this
    }

    fun build() = queryField.toString()
}
