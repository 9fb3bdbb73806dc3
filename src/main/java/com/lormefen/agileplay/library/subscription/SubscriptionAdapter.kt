/*
 * Shows subscription products in a RecyclerView, one expanded card per item. onCreateViewHolder
 * inflates the row layout, and ViewHolder looks up its text views once. onBindViewHolder then
 * fills those views from the Product at the bound position, formatting the price and expiration
 * and wiring the cancel text to the click callback.
 */
package com.lormefen.agileplay.library.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.data.Product
import java.text.SimpleDateFormat

class SubscriptionAdapter(
    val context: Context,
    val itemList: List<Product>,
    val clicklistener: (Product) -> Unit
) : RecyclerView.Adapter<SubscriptionAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_subscription_expanded, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentProduct = itemList[position]
        // The currency text is joined directly to the price with no separator. currency must be
        // non-null here, or binding throws.
        val price = "${currentProduct.currency!!}${currentProduct.price}"
        holder.textViewSubscriptionName.text = itemList[position].title
        holder.textViewSubscriptionPrice.text = price
        holder.textViewSubscriptionExpiration.text = treatedExpirationDate(currentProduct.expiration!!)
        // The card field always shows a fixed string resource, not data from the product.
        holder.textViewSubscriptionCardNumber.text = context.getString(R.string.text_placeholder_settings_card)

        // The lambda passes the product at the position captured when this row was bound.
        holder.textViewSubscriptionCancelSubscription.setOnClickListener {
            clicklistener(itemList[position])
        }
    }

    /**
     * Parses a timestamp with a literal T, milliseconds and a literal Z, then rewrites it as
     * comma-separated day, short month name (default locale) and year. Text in any other shape
     * makes parse throw ParseException.
     */
    fun treatedExpirationDate(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val subscriptionExpiration = inputFormat.parse(date)

        val outputFormat = SimpleDateFormat("dd, MMM, yyyy")
        return outputFormat.format(subscriptionExpiration)
    }

    /**
     * Holds the five text views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewSubscriptionName: TextView =
            itemView.findViewById(R.id.text_view_subscription_name)
        val textViewSubscriptionPrice: TextView =
            itemView.findViewById(R.id.text_view_subscription_price)
        val textViewSubscriptionExpiration: TextView =
            itemView.findViewById(R.id.text_view_subscription_expiration)
        val textViewSubscriptionCardNumber: TextView =
            itemView.findViewById(R.id.text_view_subscription_card_number)
        val textViewSubscriptionCancelSubscription: TextView =
            itemView.findViewById(R.id.text_view_subscription_cancel_subscription)
    }
}
