/*
 * Refreshes a header view's rating buttons from a presenter's rating state.
 */
package com.lormefen.agileplay.library.detail

/**
 * The view whose rating buttons UpdateContentRateAction refreshes.
 */
internal typealias ContentDetailView = ContentDetailContract.Header

internal class UpdateContentRateAction(
    private val view: ContentDetailView,
    private val presenter: ContentDetailPresenter
) {

    /**
     * Reads ratingState fresh on every call; being suspend, it must run inside a coroutine.
     */
    suspend operator fun invoke() {
        view.updateRatingButtonState(presenter.ratingState)
    }
}
