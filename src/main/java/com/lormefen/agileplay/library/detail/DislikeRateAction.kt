package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.common.RatingState
import com.lormefen.agileplay.library.data.Content
import kotlinx.coroutines.CoroutineScope

/**
 * Counterpart of LikeRateAction: rates the given content as DISLIKED through the header's
 * presenter and view.
 */
internal class DislikeRateAction(private val listener: ContentDetailPresenterHeaderListener) : suspend (CoroutineScope, Content) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, content: Content) {
        listener.presenter.updateContentRate(
            content,
            listener.view,
            RatingState.DISLIKED
        )
    }
}
