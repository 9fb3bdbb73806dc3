/*
 * Applies one rating choice: choosing the rating already stored clears it, and otherwise the
 * choice is saved as liked or disliked. Each branch logs an analytics tap when the title is
 * non-null, waits for the content manager's request and then updates the presenter's ratingState,
 * so a throw from the request leaves the state unchanged. The presenter is then sent the resulting
 * state and the requested one, and the header buttons are redrawn on the main thread.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.common.RatingState
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.utils.Analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.updateContentRateState(
    presenter: ContentDetailPresenter,
    newRatingState: RatingState,
    content: Content,
    view: ContentDetailContract.Header,
) {
    // Shows the stored rating on the header's buttons.
    suspend fun ContentDetailContract.Header.updateContentRate() = UpdateContentRateAction(this, presenter)()

    // The current state is matched first, so a second tap on the same choice turns it off: current
    // LIKED with new LIKED deletes the like and leaves NOT_SET.
    when (newRatingState) {
        presenter.ratingState -> {
            content.title?.run { Analytics.tapEvent("Content Detail", "Like Not Set", this) }

            AgilePlayApplication.appInstance.myContentManager.deleteLike(content.pid).await()
            presenter.ratingState = RatingState.NOT_SET
        }

        RatingState.LIKED -> {
            content.title?.run { Analytics.tapEvent("Content Detail", "Liked", this) }

            AgilePlayApplication.appInstance.myContentManager.updateLike(content.pid, true).await()
            presenter.ratingState = RatingState.LIKED
        }

        else -> {
            content.title?.run { Analytics.tapEvent("Content Detail", "Disliked", this) }

            AgilePlayApplication.appInstance.myContentManager.updateLike(content.pid, false).await()
            presenter.ratingState = RatingState.DISLIKED
        }
    }
    presenter.sendEvaluateEvent(presenter.ratingState, newRatingState, content)

    withContext(Dispatchers.Main) { view.updateContentRate() }
}
