/*
 * Runs the search screen, which has a SearchView, a list of saved past queries shown while the
 * field is empty, and a content grid for results. Typed text at or above a threshold length
 * triggers a debounced search through SearchPresenter. Views are looked up once in setupViewItems
 * and kept in nullable fields that every listener reads. populateRecyclerView switches between
 * results, saved-query suggestions and an error fragment in the parent's container, with
 * setupSuggestionText and addOrRemoveErrorFragment toggling the heading, clean button and lists to
 * match. Saved queries live in SharedPreferenceManager and are written on submit and on each
 * debounced search.
 */
package com.lormefen.agileplay.library.search

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.common.ErrorFragment
import com.lormefen.agileplay.library.common.SharedPreferenceManager
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.hideKeyboard
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.items.RecyclerModel
import com.lormefen.contentrecyclerview.view.ContentRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The debounce interval, in milliseconds, between the last qualifying keystroke and the search it
 * starts.
 */
private val searchDelay: Long = 1000

class SearchFragment : BaseFragment() {
    /**
     * Built on first access, which in this class is the first debounced search.
     */
    private val searchPresenter: SearchPresenter by lazy { SearchPresenter(this) }
    var searchFragment: SearchFragment? = null
    var searchSuggestRecyclerView: RecyclerView? = null
    var contentRecyclerView: ContentRecyclerView? = null
    var searchView: SearchView? = null
    var suggestionText: TextView? = null
    var suggestionCleanButton: TextView? = null
    /**
     * Holds the pending debounced search so that the next qualifying keystroke can cancel it.
     */
    internal var searchJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_search, container, false)
        searchFragment = this
        // setupViewItems must run before the listeners below are attached. They go through the
        // fields it fills, and a null field makes its ?. call skip silently.
        setupViewItems(this, view)

        // Clearing erases every saved query and hides the heading, the clean button and the
        // suggestion list.
        suggestionCleanButton?.setOnClickListener {
            SharedPreferenceManager.getInstance().clearSavedQueries()
            suggestionCleanButton?.visibility = INVISIBLE
            searchSuggestRecyclerView?.visibility = GONE
            suggestionText?.visibility = GONE
        }

        // Underlines the label while the button holds focus and restores the plain text when focus
        // leaves.
        suggestionCleanButton?.setOnFocusChangeListener { v, hasFocus ->
            val view = v as? TextView
            if (hasFocus) {
                view?.text = SpannableString(getString(R.string.image_text_clean)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                view?.text = getString(R.string.image_text_clean)
            }
        }


        // On opening, any saved queries are listed under the latest-searches heading.
        if (SharedPreferenceManager.getInstance().searchedQueryList.isNotEmpty()) {
            setupSuggestionText(isLatestSearch = true, showText = true)
            searchSuggestRecyclerView?.visibility = VISIBLE
            populateSuggestedItems(
                SharedPreferenceManager.getInstance().searchedQueryList.toList(),
                true
            )
        }

        // On each focus change the leading icon shows the search glass while the field is empty
        // and the back arrow otherwise.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (searchView?.query!!.isEmpty()) {
                context?.let {
                    searchView!!.findViewById<ImageView>(R.id.search_mag_icon).setImageDrawable(
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_baseline_search_24px
                        )
                    )
                }
            } else {
                context?.let {
                    searchView!!.findViewById<ImageView>(R.id.search_mag_icon).setImageDrawable(
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_arrow_back_gray_24dp
                        )
                    )
                }
            }
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The !! throws if the query is null. Returning false lets SearchView carry on
                // with its default submit handling after the saved list is rebuilt.
                SharedPreferenceManager.getInstance().saveSearchedQuery(query!!)
                searchSuggestRecyclerView?.adapter = SearchSuggestedAdapter(
                    SharedPreferenceManager.getInstance().searchedQueryList.toList(),
                    true,
                    ::searchSuggestedItem
                )
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Every change, including clearing, first shows the back arrow, and the empty
                // branch below resets it to the search glass.
                context?.let {
                    searchView!!.findViewById<ImageView>(R.id.search_mag_icon).setImageDrawable(
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_arrow_back_gray_24dp
                        )
                    )
                }
                if (newText.trim().isNotEmpty()) {
                    // With text present, the search button clears the query and restores the glass
                    // icon. Clearing fires this listener again with empty text.
                    searchView!!.findViewById<ImageView>(R.id.search_button)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                searchView!!.setQuery("", false)
                                context?.let {
                                    searchView!!.findViewById<ImageView>(R.id.search_mag_icon)
                                        .setImageDrawable(
                                            ContextCompat.getDrawable(
                                                it,
                                                R.drawable.ic_baseline_search_24px
                                            )
                                        )
                                }
                            }

                        })

                    // Falls back to one character when the fragment has no context.
                    val threshold = context?.resources?.getInteger(R.integer.search_threshold) ?: 1

                    // Typing "c", "ca" and "cat" within a second cancels the first two jobs during
                    // their delay, so only "cat" is saved and searched. Because delay sits outside
                    // the try, its cancellation is not caught below.
                    if (newText.length >= threshold) {
                        // Cancel the pending search and start a new one after a short delay
                        searchJob?.cancel()
                        // The Main dispatcher passed to launch overrides the scope's Default one,
                        // so the body runs on the main thread and can touch views.
                        searchJob = CoroutineScope(Dispatchers.Default).launch(Dispatchers.Main) {
                            delay(searchDelay)
                            try {
                                SharedPreferenceManager.getInstance().saveSearchedQuery(newText)
                                Analytics.searchEvent(
                                    Analytics.AnalyticsCategory.SEARCH.category,
                                    newText,
                                    0
                                )
                                setupSuggestionText(isLatestSearch = false, showText = false)
                                searchSuggestRecyclerView?.visibility = INVISIBLE
                                searchPresenter.loadSearch(newText)
                            } catch (e: Exception) {
                                Log.e(e.message, e.message)
                            }
                        }
                    }
                } else {
                    context?.let {
                        searchView!!.findViewById<ImageView>(R.id.search_mag_icon).setImageDrawable(
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.ic_baseline_search_24px
                            )
                        )
                    }
                    // Empty or blank text hides the results, and the cleanList path below brings
                    // back the saved-query suggestions.
                    contentRecyclerView?.visibility = GONE

                    populateRecyclerView(listOf(), cleanList = true)

                }

                // Returning true tells SearchView this listener handled the text change.
                return true
            }

        })

        Analytics.screenEvent(Analytics.Screen.SEARCH)
        (activity as? BaseActivity)
            ?.logEvent("Search", "Search", "Inicio")

        return view

    }

    /**
     * The parameter only supplies the context for the suggestion layout manager.
     */
    private fun setupViewItems(searchFragment: SearchFragment, view: View) {

        searchView = view.findViewById(R.id.search_view)
        searchView?.setQuery("", false)
        searchSuggestRecyclerView = view.findViewById(R.id.recycler_view_suggested_search)
        searchSuggestRecyclerView?.itemAnimator = null
        searchSuggestRecyclerView?.adapter =
            SearchSuggestedAdapter(listOf(), false, ::searchSuggestedItem)
        searchSuggestRecyclerView?.visibility = GONE
        contentRecyclerView = view.findViewById(R.id.content_recycler_view_search)
        // The grid starts with no sections, and populateRecyclerView later fills it through
        // updateItems.
        contentRecyclerView?.startRecyclerView(
            listOf(), SearchRecyclerInterfaceImpl(
                this, listOf()
            )
        )
        suggestionText = view.findViewById(R.id.text_view_suggested_search)
        suggestionCleanButton = view.findViewById(R.id.button_search_clean)
        val suggestionLayoutManager = LinearLayoutManager(searchFragment.context)
        suggestionLayoutManager.orientation = RecyclerView.VERTICAL

        searchSuggestRecyclerView!!.layoutManager = suggestionLayoutManager
        // Remove the background of the platform search plate
        val searchEditId = resources.getIdentifier("android:id/search_plate", null, null)
        searchView?.findViewById<View>(searchEditId)?.setBackgroundColor(Color.TRANSPARENT)
        // Expands the SearchView so the text field shows instead of only the icon.
        searchView?.onActionViewExpanded()
        searchView!!.queryHint = resources.getString(R.string.hint_search)
        setupSearchViewIcons(searchView!!)
        searchView!!.isClickable = true

        // Hides the keyboard on any touch, then hands the event to the view's own handler so
        // scrolling and clicks still work.
        contentRecyclerView?.setOnTouchListener { v, event ->
            activity.hideKeyboard()
            v?.onTouchEvent(event) ?: true

        }
        searchSuggestRecyclerView?.setOnTouchListener { v, event ->
            activity.hideKeyboard()
            v?.onTouchEvent(event) ?: true

        }
    }

    /**
     * Each block is skipped when the fragment has no context.
     */
    private fun setupSearchViewIcons(searchView: SearchView) {
        context?.let {
            searchView.findViewById<ImageView>(R.id.search_mag_icon).setImageDrawable(
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_baseline_search_24px
                )
            )
        }
        context?.let {
            searchView.findViewById<ImageView>(R.id.search_close_btn).setImageDrawable(
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_clear_black_24dp
                )
            )
        }

        context?.let {
            searchView.findViewById<TextView>(R.id.search_src_text).setHintTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.colorSecondaryDark
                )
            )
        }

        context?.let {
            searchView.findViewById<TextView>(R.id.search_src_text).setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.colorSecondaryDark
                )
            )
        }
    }

    /**
     * There are three outcomes: a non-empty list shows results, an empty list with cleanList shows
     * saved queries or nothing, and any other empty list shows the error fragment. For example, a
     * search with no hits passing an empty list and false gets the not-found message.
     */
    fun populateRecyclerView(contentList: List<Content>, cleanList: Boolean) {

        if (contentList.isNotEmpty()) {
            addOrRemoveErrorFragment(false)

            // This builds one section titled from resources and keeps only VideoContent and
            // Episode items. The filter runs after the emptiness check, so a list with no such
            // items still lands here.
            val contentRecyclerModels = listOf(
                RecyclerModel(
                    "",
                    getString(R.string.search_recycler_model_title),
                    "", contentList.filter {
                        it is VideoContent || it is Episode
                    })
            )

            searchSuggestRecyclerView?.visibility = GONE
            contentRecyclerView?.visibility = VISIBLE
            setupSuggestionText(isLatestSearch = false, showText = false)
            contentRecyclerView?.updateItems(contentRecyclerModels)

        } else if (cleanList) {
            addOrRemoveErrorFragment(false)
            contentRecyclerView?.updateItems(listOf())
            searchSuggestRecyclerView?.visibility = VISIBLE
            if (SharedPreferenceManager.getInstance().searchedQueryList.isNotEmpty()) {
                setupSuggestionText(isLatestSearch = true, showText = true)
                populateSuggestedItems(
                    SharedPreferenceManager.getInstance().searchedQueryList.toList(),
                    true
                )
            } else {
                setupSuggestionText(isLatestSearch = false, showText = false)
            }
        } else {
            addOrRemoveErrorFragment(true)
        }
    }

    /**
     * Installs a fresh adapter rather than changing the old one, since SearchSuggestedAdapter
     * holds a fixed list.
     */
    fun populateSuggestedItems(suggestedItems: List<String>, isSavedQuery: Boolean) {
        searchSuggestRecyclerView?.adapter =
            SearchSuggestedAdapter(suggestedItems, isSavedQuery, ::searchSuggestedItem)
    }

    /**
     * Sets the text and submits it. onQueryTextSubmit saves the query, and the text change also
     * starts a debounced search.
     */
    fun searchSuggestedItem(query: String) {
        searchView!!.setQuery(query, true)
    }

    /**
     * Works through the parent fragment's child manager, so nothing happens when this fragment has
     * no parent. Every transaction built here is added to the back stack.
     */
    fun addOrRemoveErrorFragment(isError: Boolean) {
        val errorFragment =
            parentFragment?.childFragmentManager?.findFragmentById(R.id.container_fragment_search_error)

        val fragmentTransaction =
            parentFragment?.childFragmentManager?.beginTransaction()?.addToBackStack(null)


        if (isError) {
            contentRecyclerView?.visibility = GONE
            searchSuggestRecyclerView?.visibility = GONE
            suggestionText?.visibility = GONE
            view?.findViewById<TextView>(R.id.button_search_clean)?.visibility = GONE
            val fragment = ErrorFragment().apply {
                arguments = Bundle().apply {
                    // The message is the not-found text, a colon and the current query.
                    putString(
                        "ERROR_MESSAGE",
                        this@SearchFragment.resources.getString(R.string.search_text_not_found) + ": " + searchView?.query.toString()
                    )
                    putInt("ERROR_DRAWABLE_RES", R.drawable.ic_alert_s)
                }
            }
            // add is used when the container is empty and replace otherwise, so the container
            // holds one error fragment and a hidden one gets swapped for a visible new one.
            if (errorFragment == null) {
                fragmentTransaction?.add(R.id.container_fragment_search_error, fragment)
            } else {
                fragmentTransaction?.replace(R.id.container_fragment_search_error, fragment)
            }
            fragmentTransaction?.commit()

        } else {
            // The error fragment is only hidden, never removed, and the transaction is committed
            // only when there is a visible one to hide.
            if (errorFragment != null && !errorFragment.isHidden) {
                fragmentTransaction?.hide(errorFragment)?.commit()
            }
        }
    }

    /**
     * Latest searches with showText shows that heading plus the clean button, while showText alone
     * shows the suggested heading without the button. Any other combination, including
     * isLatestSearch without showText, hides both.
     */
    fun setupSuggestionText(isLatestSearch: Boolean, showText: Boolean) {

        when {
            isLatestSearch && showText -> {
                suggestionText?.text = resources.getText(R.string.search_text_latest_searches)
                suggestionText?.visibility = VISIBLE
                suggestionCleanButton?.visibility = VISIBLE
            }
            showText -> {
                suggestionText?.text = resources.getText(R.string.search_text_suggested)
                suggestionText?.visibility = VISIBLE
                suggestionCleanButton?.visibility = GONE
            }
            else -> {
                suggestionText?.visibility = GONE
                suggestionCleanButton?.visibility = GONE
            }
        }
    }
}
