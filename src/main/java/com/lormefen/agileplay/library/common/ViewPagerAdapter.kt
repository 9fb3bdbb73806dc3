/*
 * Pages come from two parallel lists that addFragment fills together. Position i yields the
 * fragment and the title at index i, and the page count is the size of the fragment list.
 */
package com.lormefen.agileplay.library.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter holding a list of fragments together with their page titles.
 *
 * @see FragmentPagerAdapter
 * @see Fragment
 */
class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val fragmentTitleList: MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String?) {
        fragmentList.add(fragment)
        // A null title is stored as an empty string so both lists keep the same length.
        fragmentTitleList.add(title ?: "")
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }
}
