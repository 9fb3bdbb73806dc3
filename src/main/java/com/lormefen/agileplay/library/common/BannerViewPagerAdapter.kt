/*
 * Feeds a ViewPager with banner pages built from Content items. instantiateItem inflates a page,
 * loads the image picked by getImageUrl, sets or hides the title, attaches the page and wires
 * clicks to block, and destroyItem detaches it again. The page view itself is the key object.
 * getItemPosition forces every page to be rebuilt when the data set changes.
 */
package com.lormefen.agileplay.library.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImageType
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.loadImage

/**
 * block receives the clicked item's pid, its page position and its title.
 */
class BannerViewPagerAdapter(val context: Context, private val list: List<*>, val block: (id: String, position: Int, title: String) -> Unit) : PagerAdapter() {
    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * A short description equal to exactly this text hides the banner title; any other value,
     * including null, leaves it shown.
     */
    private val hideTitleFlag = "[HIDE]"

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated view itself as the key, so a page matches only its
        // own view.
        return (view == `object`)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = layoutInflater.inflate(R.layout.item_banner_layout, container, false)
        var bannerItemTextView: TextView = view.findViewById(R.id.item_banner_title_text_view)
        var bannerImageView: ImageView = view.findViewById(R.id.item_banner_image_view)

        // The list is untyped, so every element must be a non-null Content or this cast throws.
        val item = list[position] as Content

        // The title text is still assigned below; the flag only hides the text view.
        val hideTitle = item.shortDescription.equals(hideTitleFlag)
        val itemTitle = item.title
        var itemImage = getImageUrl(item)

        bannerImageView.loadImage(itemImage, placeholderId = R.drawable.ic_film_clapper, scaleType = "centerCrop")
        bannerItemTextView.text = itemTitle

        if (hideTitle)
            bannerItemTextView.hide()

        // PagerAdapter expects the page to be added to the container here, and destroyItem removes
        // the same view.
        container.addView(view);

        view.setOnClickListener {
            block.invoke(item.pid, position, item.title!!)
        }

        return view
    }

    // Falls back through the available images; the configured image type wins when it has a URL
    private fun getImageUrl(item: Content): String {
        // Anything that is not a VideoContent keeps this empty URL.
        var actualImageUrl = ""
        if (item is VideoContent) {
            // This chain applies when no preference matches or the preferred image has no URL.
            // Icon, registration banner and payment method images are not in it, so they appear
            // only when they are the preferred type.
            var sugggestedImage = item.landscapeCover?.url ?: item.landscapeArt?.url ?: item.videoFrame?.url ?: item.background?.url ?: item.banner?.url ?: item.cover?.url ?: item.portraitArt?.url ?: item.logo?.url

            val preferredImageType =
                    AgilePlayApplication.appInstance.displayOptions.resolveContentImageType(item)

            // With no configured type, the cover beats the chain: an item with landscape art and a
            // cover shows the cover. With a BANNER preference and no banner, the same item shows
            // the landscape art.
            if (preferredImageType == null) sugggestedImage = item.cover?.url ?: sugggestedImage
            else {
                when (preferredImageType) {
                    ContentImageType.COVER -> {
                        sugggestedImage = item.cover?.url ?: sugggestedImage
                    }
                    ContentImageType.BANNER -> {
                        sugggestedImage = item.banner?.url ?: sugggestedImage
                    }
                    ContentImageType.BACKGROUND -> {
                        sugggestedImage = item.background?.url ?: sugggestedImage
                    }
                    ContentImageType.VIDEOFRAME -> {
                        sugggestedImage = item.videoFrame?.url ?: sugggestedImage
                    }
                    ContentImageType.ICON -> {
                        sugggestedImage = item.icon?.url ?: sugggestedImage
                    }
                    ContentImageType.LOGO -> {
                        sugggestedImage = item.logo?.url ?: sugggestedImage
                    }
                    ContentImageType.REGISTRATION_BANNER -> {
                        sugggestedImage = item.registrationBanner?.url ?: sugggestedImage
                    }
                    ContentImageType.PAYMENT_METHOD_IMAGES -> {
                        sugggestedImage = item.paymentMethodImages?.url ?: sugggestedImage
                    }
                    ContentImageType.LANDSCAPE_COVER -> {
                        sugggestedImage = item.landscapeCover?.url ?: sugggestedImage
                    }
                    ContentImageType.LANDSCAPE_ART -> {
                        sugggestedImage = item.landscapeArt?.url ?: sugggestedImage
                    }
                    ContentImageType.PORTRAIT_ART -> {
                        sugggestedImage = item.portraitArt?.url ?: sugggestedImage
                    }
                }
            }
            // If every candidate is null, the URL stays empty and loadImage receives an empty
            // string.
            if (sugggestedImage != null)
                actualImageUrl = sugggestedImage
        }

        return actualImageUrl
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager remove and re-instantiate every page on
        // notifyDataSetChanged, so changed list content is redrawn.
        return PagerAdapter.POSITION_NONE
    }
}
