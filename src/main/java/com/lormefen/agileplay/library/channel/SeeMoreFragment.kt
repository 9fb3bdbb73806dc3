/*
 * Shows a single-column list of one carousel's contents, with a back button and the carousel name
 * as title. onCreateView reads the carousel name and content list from the arguments, and
 * populateRecyclerView filters that list and hands it to the recycler the application's provider
 * supplies. Card taps come back through handleClickedContent, which logs analytics and asks the
 * hosting activity to open the content's detail.
 */
package com.lormefen.agileplay.library.channel

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

class SeeMoreFragment : BaseFragment() {

    /**
     * Stays null until onCreateView runs, so populateRecyclerView called before then starts
     * nothing.
     */
    var contentRecyclerView: ContentRecyclerView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_see_more, container, false)
        contentRecyclerView = view.findViewById(R.id.content_recycler_view_see_more)
        contentRecyclerView?.layoutParams?.apply {
            // The list is made exactly one card wide. For example, a 200 px card, 8 px padding and
            // 16 px margin give 200 + 16 + 32 = 248 px.
            width = (resources.getDimension(R.dimen.see_more_card_width).toInt() +
                    (resources.getDimension(R.dimen.item_content_padding).toInt() * 2) +
                    (resources.getDimension(R.dimen.content_recycler_see_more_all_margin).toInt() * 2))
        }

        val backButton = view.findViewById<ImageView>(R.id.back_button)
        backButton.setOnClickListener { activity?.onBackPressed() }

        // Without arguments the list stays empty and the title stays unset, while the screen event
        // is still sent.
        arguments?.run {
            val carouselName = getString("SEE_MORE_TITLE")
            val list = getParcelableArrayList<Content>("CONTENT_LIST")
            populateRecyclerView(list, carouselName)
            val titleTextView = view.findViewById<TextView>(R.id.title_text_view)
            titleTextView.text = carouselName
        }
        Analytics.screenEvent(Analytics.Screen.SEE_MORE)

        return view
    }

    fun populateRecyclerView(contentList: List<Content>, carouselName: String) {
        // Keeps only VideoContent that is neither a Season nor an Episode. For example, [movie,
        // season, episode] becomes [movie].
        val filteredContentList = contentList.filterIsInstance<VideoContent>().filter { it !is Season && it !is Episode }
        val recyclerModels = listOf(CustomRecyclerModel("",
                "",
                "",
                filteredContentList,
                false
        ))
        Log.d("CAROUSEL NAME", carouselName)
        // If the provider returns null, the recycler is never started and the list stays empty.
        val cri = AgilePlayApplication.appInstance.recyclerProvider.provideSeeMoreRecyclerInterfaceImpl(this, recyclerModels, carouselName)
        cri?.let { contentRecyclerView?.startRecyclerView(recyclerModels, it) }
        // Focus is requested even when the list was not started.
        contentRecyclerView?.requestFocus()
    }

    /**
     * Called from each card's click listener with that card's adapter position. When the host
     * activity is not a BaseActivity, the tap is still logged but no detail opens.
     */
    fun handleClickedContent(itemPid: String, itemTitle: String?, carouselName: String, listPosition: Int) {
        // A content without a title logs no tap, and its detail still opens.
        itemTitle?.let { Analytics.tapEvent(Analytics.Screen.SEE_MORE.name, carouselName, listPosition, it) }
        (activity as? BaseActivity)?.openContentDetail(itemPid)
    }

}
