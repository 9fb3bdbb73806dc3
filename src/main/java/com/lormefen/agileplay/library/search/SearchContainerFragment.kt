/*
 * Hosts the search screen by inflating a container layout and placing a single SearchFragment into
 * it through the child fragment manager.
 */
package com.lormefen.agileplay.library.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment

class SearchContainerFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view in the condition is the fragment's own view property, because the local is not
        // yet in scope in its own initializer, so the layout is inflated only when that is null.
        val view =
            if (view == null) inflater.inflate(R.layout.container_fragment_search, container, false) else view
        // Puts a new SearchFragment into the container, unless the child manager kept one.
        if (childFragmentManager.findFragmentById(R.id.container_fragment_search) == null)
            childFragmentManager.beginTransaction()
                .replace(R.id.container_fragment_search, SearchFragment()).commit()
        return view
    }


}
