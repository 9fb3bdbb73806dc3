/*
 * Routes clicks on the content detail header to the presenter. Like and dislike clicks hand the
 * presenter's current content to prebuilt rate actions. The add-to-list click passes a suspend
 * block that toggles the favorite through the content manager, stores the result in
 * presenter.isAdded and refreshes the view on the main thread. Play does nothing while
 * presenter.content is null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.onIOError
import com.lormefen.agileplay.library.utils.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ContentDetailPresenterHeaderListener(
    val presenter: ContentDetailPresenter,
    val view: ContentDetailContract.Header
) : DetailHeaderViewHolder.HeaderEventListener {

    /**
     * Each rate action is created once with this listener and reused on every click.
     */
    private val likeButtonAction = LikeRateAction(this)
    private val dislikeButtonAction = DislikeRateAction(this)

    override fun onLikeButtonClick() {
        presenter.handleAction(presenter.content, likeButtonAction)
    }

    override fun onDislikeButtonClick() {
        presenter.handleAction(presenter.content, dislikeButtonAction)
    }

    override fun onAddToListButtonClick() {
        presenter.handleAction(presenter.content) { content ->
            try {
                // Defaults to the removal text and is replaced below only when adding.
                var contentDescription =
                    presenter.fragment.getString(R.string.favorited_content_description)
                // Adds the content when it is not in the list yet, removes it otherwise
                val newIsAddedValue = if (!presenter.isAdded) {
                    contentDescription =
                        presenter.fragment.getString(R.string.add_to_favorites_content_description)

                    AgilePlayApplication.appInstance.myContentManager.updateFavorite(content.pid).await()
                } else {
                    // Negating the delete result makes true mean the content is no longer in the
                    // list.
                    !AgilePlayApplication.appInstance.myContentManager.deleteFavorite(content.pid).await()
                }

                presenter.isAdded = newIsAddedValue

                // Analytics are skipped when the content or its title is null.
                presenter.content?.title?.let {
                    Analytics.tapEvent("Content Detail", contentDescription, it)
                }

                withContext(Dispatchers.Main) { view.updateMyListButtonState(presenter.isAdded) }
            } catch (exception: Exception) {
                // A failed call shows the connection error, as a failed rating does.
                withContext(Dispatchers.Main) { presenter.fragment.onIOError(exception) { onAddToListButtonClick() } }
            }
        }
    }

    override fun onPlayButtonClick() {
        presenter.content?.let { presenter.playContent(it) }
    }
}
