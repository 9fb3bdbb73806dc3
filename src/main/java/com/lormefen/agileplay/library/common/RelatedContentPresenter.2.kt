package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.data.Parser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class RelatedContentPresenter(val relatedContentFragment: RelatedContentFragment) :
    BasePresenter(relatedContentFragment) {
    /**
     * After await this resumes in the caller's context, so the fragment update runs there rather
     * than on Dispatchers.Default.
     */
    suspend fun loadRelatedContentsByGenrePid(pid: String) {
        CoroutineScope(Dispatchers.Default).async {
            buildRelatedContentJson(pid, "content")
        }.await().let { jsonObject ->
            Parser.parseContent(jsonObject!!)?.let {
                // Only a non-null parse result reaches the fragment; otherwise the list keeps its
                // current items.
                relatedContentFragment.populateRecyclerView(it)
            }
        }
    }
}
