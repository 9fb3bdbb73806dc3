/*
 * Gives the see-more carousel a recycler interface whose item clicks are routed by content type.
 * Episodes, movies and series open a detail screen. Every other type only shows a short toast. The
 * click callback receives an item's string, and ContentType.init classifies it. The same string is
 * then passed on as the pid for the detail fragment. The top-level openContentDetail builds and
 * commits that fragment transaction on the fragment's host activity.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.channel.SeeMoreFragment
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.ContentType
import com.lormefen.agileplay.library.detail.ContentDetailFragment
import com.lormefen.agileplay.library.providers.RecyclerProvider
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface

class RecyclerProviderImpl : RecyclerProvider() {

    override fun provideSeeMoreRecyclerInterfaceImpl(
        fragment: SeeMoreFragment,
        listCustomRecyclerModel: List<CustomRecyclerModel>,
        carouselName: String,
        onItemClickListener: ((String) -> Unit)?
    ): ContentRecyclerInterface? {
        return SeriesSeeMoreRecyclerInterfaceImpl(
            fragment,
            listCustomRecyclerModel,
            carouselName
        ) {
            // `it` is the clicked item's string, used both for classification and, unchanged, as
            // the pid. For example, a string classified as SERIES opens the detail screen keyed by
            // that same string.
            when (ContentType.init(it)) {
                ContentType.AGE_RATING -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.CHANNEL -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.EPISODE -> {
                    // Episodes, movies and series share one detail screen. The fragment's activity
                    // must be a BaseActivity for this cast to succeed.
                    openContentDetail(fragment.activity as BaseActivity, it)
                }
                ContentType.GENRE -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.LIVECHANNEL -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.MOVIE -> {
                    openContentDetail(fragment.activity as BaseActivity, it)
                }
                ContentType.PERSON -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.SERIES -> {
                    openContentDetail(fragment.activity as BaseActivity, it)
                }
                ContentType.SUBSCRIPTION -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.SEASON -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
                ContentType.MEDIA -> {
                    Toast.makeText(fragment.context, "Not Implemented", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}

// Replaces the main container with the detail screen for the given pid, keeping it on the back stack.
private fun openContentDetail(activity: BaseActivity, pid: String) {
    val bundle = Bundle()
    // The pid travels in the fragment arguments under the key "pid". The same value is read back
    // below to build the transaction tag.
    bundle.putString("pid", pid)
    // The tag is the class's canonical name plus the pid, so each piece of content gets its own
    // tag. For example, pid "abc" gives the class name followed by "abc".
    val tag: String = ContentDetailFragment::class.java.canonicalName
    val fragmentManager: FragmentManager = activity.supportFragmentManager
    // With addToBackStack(null), Back pops the detail screen and restores whatever the container
    // showed before.
    val transaction: FragmentTransaction = fragmentManager.beginTransaction().addToBackStack(null)
    // The fragment is created by reflection through its no-argument constructor.
    val detailFragment: Fragment = ContentDetailFragment::class.java.newInstance().apply {
        // If assigning arguments throws IllegalStateException, the existing bundle is cleared and
        // refilled with the pid instead.
        try {
            arguments = bundle
        } catch (e: IllegalStateException) {
            arguments?.clear()
            arguments?.putAll(bundle)
        }
    }
    // The elvis fallback to an empty suffix applies only if the bundle lacks "pid", which cannot
    // happen here since it was just put.
    transaction.replace(R.id.fragment_container, detailFragment, tag + (bundle.getString("pid") ?: ""))
    // The commit goes through even after the activity has saved its state, but this change may be
    // lost if that state is later restored.
    transaction.commitAllowingStateLoss()
    // Runs the replacement synchronously, so the detail fragment is attached by the time this
    // function returns.
    fragmentManager.executePendingTransactions()
}
