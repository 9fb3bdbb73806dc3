/*
 * Shows the user's active subscriptions in a vertical list and lets the user cancel one after a
 * confirmation dialog. onCreateView binds the views and sets the layout manager, then starts the
 * presenter's load through handleIO; the presenter is created lazily with this fragment.
 * populateRecyclerView stores the list it is given and sets an adapter whose row callback opens
 * the cancellation dialog. setupScreenAfterCancellation shows a success dialog and redraws from
 * the list it receives. An empty list on either path switches the screen to the empty-state views.
 */
package com.lormefen.agileplay.library.subscription

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.data.Product
import com.lormefen.agileplay.library.utils.Analytics

class SubscriptionFragment : BaseFragment() {

    /**
     * Created on first access, inside the first handleIO block, so nothing is built until the load
     * starts.
     */
    private val subscriptionPresenter: SubscriptionPresenter by lazy {
        SubscriptionPresenter(this, AgilePlayApplication.appInstance)
    }
    var subscriptionRecyclerView: RecyclerView? = null
    var arrowBackSubscription: ImageView? = null
    /**
     * Replaced by reference in populateRecyclerView, not copied; cancelSubscription subtracts from
     * whatever list was stored last.
     */
    var subscriptionList: MutableList<Product> = mutableListOf()
    var textSubscription: TextView? = null
    var imageViewNoSubscription: ImageView? = null
    var textViewNoSubscription: TextView? = null
    var textViewNoSubscriptionMessage: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_subscriptions, container, false)
        // Must run first, because every view field stays null until setupLayout assigns it; the
        // `!!` below throws if the layout has no recycler view with that id.
        setupLayout(view)
        val linearLayoutManager = LinearLayoutManager(context)
        arrowBackSubscription?.setOnClickListener { activity?.onBackPressed() }
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        subscriptionRecyclerView!!.layoutManager = linearLayoutManager

        // The load starts only after the layout manager is set, so any adapter set later has a
        // layout to render into.
        handleIO(this) {
            subscriptionPresenter.loadUserSubscriptions()
        }

        Analytics.screenEvent(Analytics.Screen.SUBSCRIPTIONS)
        (activity as? BaseActivity)?.logEvent("User - Subscription","Subscription","Suscripción")
        return view

    }

    fun setupLayout(view: View) {
        imageViewNoSubscription = view.findViewById(R.id.image_view_no_subscription)
        textViewNoSubscription = view.findViewById(R.id.text_view_no_subscription)
        textViewNoSubscriptionMessage = view.findViewById(R.id.text_view_no_subscription_message)
        arrowBackSubscription = view.findViewById(R.id.arrow_back_subscriptions)
        subscriptionRecyclerView = view.findViewById(R.id.recycler_view_subscription)
        textSubscription = view.findViewById(R.id.text_view_subscriptions)
        textSubscription?.text = getString(R.string.text_active_subscriptions)
    }

    fun populateRecyclerView(productList: MutableList<Product>) {

        subscriptionList = productList
        if (subscriptionList.isNotEmpty()) {
            // When the fragment has no context, the let yields null and the adapter is cleared
            // rather than replaced.
            subscriptionRecyclerView?.adapter = context?.let { context -> SubscriptionAdapter(context, subscriptionList) { product -> cancelSubscription(product) }
                .apply {
                    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {})
                }
            }
        } else {
            // This path only shows the empty state; a later non-empty list does not bring back the
            // header.
            setupNoSubscriptionScreen()
        }
    }

    fun cancelSubscription(subscriptionItem: Product) {
        // Cancel runs an empty handler, so it only closes the dialog and the list stays unchanged.
        val cancellationDialog = AlertDialog.Builder(context)
        cancellationDialog.setMessage(getString(R.string.subscription_cancellation_dialog_message))
            .setPositiveButton(
                getString(R.string.subscription_cancellation_dialog_ok)
            ) { _, _ ->
                handleIO(this) {
                    // The presenter gets the subscriptions that remain, not the one being
                    // cancelled. Example: with [A, B, C] and B confirmed, it receives [A, C]. The
                    // shown list is left as it is until the cancellation succeeds.
                    subscriptionPresenter.cancelSubscription(subscriptionList.minus(subscriptionItem).toMutableList())
                }
            }

            .setNegativeButton(
                getString(R.string.subscription_cancellation_dialog_cancel)
            ) { _, _ ->

            }.create().show()
    }

    fun setupScreenAfterCancellation(productList: MutableList<Product>) {
        val cancellationSuccessDialog = AlertDialog.Builder(context)
        // show() does not block, so the list below is redrawn while the success dialog is still
        // open.
        cancellationSuccessDialog.setMessage(getString(R.string.subscription_cancellation_successful_dialog_message))
            .setPositiveButton(
                getString(R.string.subscription_cancellation_dialog_ok)
            ) { _, _ ->

            }.create().show()
        // Example: after cancelling the last item the list is [], so the empty state is shown
        // directly, the same result populateRecyclerView would give.
        if (productList.isNotEmpty()) {
            populateRecyclerView(productList)
        } else {
            setupNoSubscriptionScreen()
        }
    }

    /**
     * Hides the header and the list's rows and shows the three empty-state views; nothing in this
     * class hides them again.
     */
    fun setupNoSubscriptionScreen() {
        // Clearing the adapter removes rows left from an earlier list, for example the item that
        // was just cancelled.
        subscriptionRecyclerView?.adapter = null
        textSubscription?.visibility = View.GONE
        imageViewNoSubscription?.visibility = View.VISIBLE
        textViewNoSubscription?.visibility = View.VISIBLE
        textViewNoSubscriptionMessage?.visibility = View.VISIBLE
    }


}
