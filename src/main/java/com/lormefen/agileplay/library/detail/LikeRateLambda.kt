package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.common.RatingState
import com.lormefen.agileplay.library.data.Content
import kotlinx.coroutines.CoroutineScope

/**
 * Rates the given content as LIKED through the header's presenter and view.
 */
internal class LikeRateLambda(private val outer: OnBindHeaderLambda) : suspend (CoroutineScope, Content) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, content: Content) {
        outer.presenter.updateContentRate(
            content,
            outer.view,
            RatingState.LIKED
        )
    }
}
