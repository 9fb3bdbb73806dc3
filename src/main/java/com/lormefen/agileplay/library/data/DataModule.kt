/*
 * Dagger module that holds the URL, optional auth value and Context given at construction and
 * provides one GraphQLQueryService per component.
 */
package com.lormefen.agileplay.library.data

import android.content.Context

import com.lormefen.grapqhqlkotlin.GraphQLQueryService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DataModule(val url: String, val auth: String? = null, val context: Context) {
    @Singleton
    @Provides
    fun provideGraphQLQueryService(): GraphQLQueryService {
        return GraphQLQueryService(url, auth, context)
    }
}
