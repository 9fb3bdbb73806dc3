/*
 * Loads the user's products and cancels subscriptions for SubscriptionFragment. Each suspend
 * method runs the content manager call on Dispatchers.Default and awaits it. Only after that await
 * does it call back into the fragment.
 */
package com.lormefen.agileplay.library.subscription

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * This is the presenter used in [SubscriptionFragment]
 */
class SubscriptionPresenter(private val subscriptionFragment: SubscriptionFragment, private val instance: AgilePlayApplication) {
    /**
     * Starts empty and is replaced on each loadUserSubscriptions call.
     */
    var subscriptionList: List<Product> = ArrayList()

    suspend fun loadUserSubscriptions() {
        CoroutineScope(Dispatchers.Default).async {
            subscriptionList = AgilePlayApplication.appInstance.myContentManager.getMyProducts()
        }.await()
        // Passes a new mutable copy, so the fragment's changes never alter subscriptionList.
        subscriptionFragment.populateRecyclerView(subscriptionList.toMutableList())
    }

    suspend fun cancelSubscription(listSubscriptions: MutableList<Product>) {
        var cancelled = false
        CoroutineScope(Dispatchers.Default).async {
            cancelled = AgilePlayApplication.appInstance.myContentManager.cancelSubscription(listSubscriptions)
        }.await()
        // A false result from the manager leaves the screen unchanged.
        if (cancelled) {
            subscriptionFragment.setupScreenAfterCancellation(listSubscriptions)
        }
    }

}
