/*
 * Serves one ChannelFragment per ViewPager page, each built from a Bundle registered through
 * addArgument together with its tab title. argumentList and fragmentTitleList grow in step, so one
 * position indexes both lists.
 */
package com.lormefen.agileplay.library.common

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.lormefen.agileplay.library.channel.ChannelFragment

class ChannelViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Pages exist only for added arguments, and getCount is this list's size.
     */
    private val argumentList = mutableListOf<Bundle>()
    private val fragmentTitleList = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {
        val fragment = ChannelFragment()
        // Each call builds a new fragment and gives it the Bundle stored for that position.
        fragment.arguments = argumentList[position]
        return fragment
    }

    override fun getCount(): Int {
        return argumentList.size
    }

    fun addArgument(argument: Bundle, title: String?) {
        argumentList.add(argument)
        // A null title is stored as an empty string, so getPageTitle never returns null for an
        // added page.
        fragmentTitleList.add(title ?: "")
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page is reported as changed, so the pager removes and re-adds its pages on
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }
}
