/*
 * Fetches content related to a parent pid through one GraphQL query and hands the parsed result to
 * the owning fragment. loadRelatedContentsByGenrePid runs the request on the Default dispatcher
 * with the "content" query field and waits for it. buildRelatedContentJson builds the nested
 * selection, executes it through graphQLQueryService and returns the object found under that
 * field's name. Parser.parseContent turns that object into the value given to the fragment's
 * populateRecyclerView.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.data.Genre
import com.lormefen.agileplay.library.data.MediaContent
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/***************************************************************************************************
Class: RelatedContentPresenter
Description: Presenter responsible for request related content (VideoContent or MediaContent)
based on the parent content pid or sid and the data type to return.
 ***************************************************************************************************/

class RelatedContentPresenter(val relatedContentFragment: RelatedContentFragment) :
    BasePresenter(relatedContentFragment) {
    suspend fun loadRelatedContentsByGenrePid(pid: String) {
        // The JSON is built in a new scope on the Default dispatcher, and await suspends the
        // caller until it is ready; this scope is not a child of the caller's coroutine.
        CoroutineScope(Dispatchers.Default).async {
            buildRelatedContentJson(pid, "content")
        }.await().let { jsonObject ->
            Parser.parseContent(jsonObject!!)?.let {
                // The fragment is updated only when parsing yields a non-null value; otherwise
                // nothing is shown or reported.
                relatedContentFragment.populateRecyclerView(it)
            }
        }
    }

    private suspend fun buildRelatedContentJson(pid: String, graphQLFunction: String): JsonObject? {

        val json = withContext(Dispatchers.Default) {

            val queryBuilder = QueryBuilder()

            val query = queryBuilder.query {

                // The pid is the argument of the top-level field named by graphQLFunction, so the
                // response holds the result under that same name, which is read back after
                // execution.
                field(graphQLFunction, mapOf("pid" to pid)) {

                    field(ContentPid)

                    field(ContentTitle)

                    field(ContentShortDescription)

                    field(ContentAgeRating) {

                        appendFields(AgeRatingFields)
                    }

                    // Genres are requested only when the result is a VideoContent, and each
                    // genre's contents are expanded only when the genre is a Genre.
                    on(VideoContent::class) {

                        paginatedField(VideoContentGenres) {

                            field(GenrePid)

                            on(Genre::class) {

                                paginatedField(GenreContents) {

                                    field(GenreContentPid)

                                    field(GenreContentTitle)

                                    field(GenreContentShortDescription)

                                    // Items in a genre get fields by type: a duration field for
                                    // MediaContent, the VideoContentFields set for VideoContent.
                                    on(MediaContent::class, GenreContentDurationField)

                                    on(VideoContent::class, VideoContentFields)
                                }
                            }
                        }
                    }
                }

            }.build()

            // Execute the GraphQL call
            val dataObject = graphQLQueryService.execute(query)

            // A null response gives null; otherwise the object under the queried field name is
            // returned.
            dataObject?.getAsJsonObject(graphQLFunction)
        }

        return json
    }
}
