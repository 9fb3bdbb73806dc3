package com.lormefen.agileplay.library.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.data.Season

/**
 * Season tabs of a series. openSeason is the tab selected when the seasons are first shown.
 */
class SeasonsViewHolder(
    view: View,
    private val openSeason: Int,
) : RecyclerView.ViewHolder(view), ContentDetailContract.Selector {

    override val tabLayout: TabLayout = view.findViewById(R.id.seasons_tab_layout)

    /**
     * The open season is selected before the listener is set, so only the user's tab changes
     * reach onSeasonChanged.
     */
    override fun setSeasonList(seasons: List<Season>, onSeasonChanged: (seasonPosition: Int) -> Unit) {
        seasons.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title), false) }
        selectTab(openSeason)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = onSeasonChanged(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun selectTab(position: Int) {
        tabLayout.getTabAt(position)?.select()
    }
}
