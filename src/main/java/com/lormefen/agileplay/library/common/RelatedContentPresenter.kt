package com.lormefen.agileplay.library.common

import android.os.Handler
import android.os.Looper
import com.lormefen.agileplay.library.data.Genre
import com.lormefen.agileplay.library.data.MediaContent
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/***************************************************************************************************
Class: RelatedContentPresenter
Description: Presenter responsible for request related content (VideoContent or MediaContent)
based on the parent content pid or sid and the data type to return.
 ***************************************************************************************************/

class RelatedContentPresenter : GraphQLQueryPresenter() {

    private suspend fun loadRelatedContentsByGenrePid(graphQLFunction: String, pid: String): JsonObject? {

        // The query runs on Dispatchers.Default, so the blocking execute call stays off the
        // caller's thread.
        val json = withContext(Dispatchers.Default) {

            val queryBuilder = QueryBuilder()

            val query = queryBuilder.query {

                field(graphQLFunction, mapOf("pid" to pid)) {

                    field(videoField1)

                    field(videoField2)

                    field(videoField3)

                    field(videoField4) {

                        field(videoField5)
                    }

                    on(VideoContent::class) {

                        paginatedField(videoPaginatedField) {

                            field(genreField)

                            on(Genre::class) {

                                paginatedField(genrePaginatedField) {

                                    field(mediaField1)

                                    field(mediaField2)

                                    field(mediaField3)

                                    on(MediaContent::class, mediaContentBlock)

                                    on(VideoContent::class, videoContentBlock)
                                }
                            }
                        }
                    }
                }

            }.build()

            // Execute the GraphQL call
            val response = graphQLQueryService.execute(query)

            // Convert the result to a JsonObject
            val gson = Gson()

            // A missing body gives Gson a null string, so fromJson returns null and the whole
            // result becomes null.
            val jObject = gson.fromJson(response.body()?.string(), JsonObject::class.java)

            val dataObject = jObject?.getAsJsonObject("data")

            dataObject?.getAsJsonObject(graphQLFunction)
        }

        return json
    }


    /***********************************************************************************************
    Function: Present
    Description: Request the related content data (VideoContent or MediaContent) based on the
    parent content pid or sid and where the viewType is related or recommended.
     ***********************************************************************************************/

    fun present(
        graphQLQueryService: GraphQLQueryService,
        scope: CoroutineScope,
        graphQLFunction: String,
        pid: String,
        vararg callback: Callback<CategoryUIModel>
    ) {

        // Results are posted to the main looper so every callback runs on the UI thread, whichever
        // dispatcher the scope uses. The Handler runs posts in order, so callbacks see items in
        // the order they are posted here.
        val callbackHandler = Handler(Looper.getMainLooper())

        // This must be set before launching, because loadRelatedContentsByGenrePid reads
        // graphQLQueryService.
        this.graphQLQueryService = graphQLQueryService

        scope.launch {

            val userTitleMap: MutableMap<String, String> = mutableMapOf()

            loadUserTitleMap(scope, userTitleMap)

            // A null result skips everything, including the extra content.
            loadRelatedContentsByGenrePid(graphQLFunction = graphQLFunction, pid = pid)?.let {

                val mediaMap = extractMediaDataContent(data = it, userTitleMap = userTitleMap)

                for (item in mediaMap) {

                    // At least three callbacks are needed. Index 0 gets the category keys, index 1
                    // the related items and index 2 the extra items.
                    callbackHandler.post {callback[0].load(item.key)}

                    for (i in item.value) {

                        callbackHandler.post { callback[1].load(i) }
                    }
                }

                // The values 1 to 3 are the keys into each filter map. A missing key passes null
                // for that filter.
                for (contentPresentedCount in 1..3) {

                    val item = loadExtraContentJson(


                        contentTypeFilter = contentTypeFilterMap[contentPresentedCount],
                        revisionTypeFilter = revisionTypeFilterMap[contentPresentedCount],
                        itemsIgnorePattern = itemsIgnorePatternMap[contentPresentedCount],
                        contentCat2Filter = contentCat2FilterMap[contentPresentedCount],
                        defaultCategoryItem = defaultCategoryItemMap[contentPresentedCount],
                        moreItemPath = moreItemPathMap[contentPresentedCount]


                    )

                    for (i in item) {

                        for (j in i.value) {

                            // In extra content the items are posted before their key, the reverse
                            // of the related loop above.
                            callbackHandler.post { callback[2].load(j) }
                        }

                        callbackHandler.post { callback[0].load(i.key) }
                    }
                }
            }
        }
    }
}
