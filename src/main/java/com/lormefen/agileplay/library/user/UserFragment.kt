/*
 * Shows a user area that greets the current user and shows up to three carousels of content, or an
 * empty-state image and text when there is nothing to show. onCreateView binds the views and wires
 * the logo to the browse screen and the settings icon to a settings activity. It reads the user
 * content from the application's content manager and asks UserPresenter to load content inside
 * handleIO. verifyEmptyList picks between the empty state and populateRecyclerView.
 * populateRecyclerView builds one CustomRecyclerModel for each non-empty list, in the fixed order
 * last watched, favorites, watched, and hands them to the ContentRecyclerView.
 */
package com.lormefen.agileplay.library.user

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserContent
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.browse.BrowseFragment
import com.lormefen.agileplay.library.channel.ChannelRecyclerInterfaceImpl
import com.lormefen.agileplay.library.channel.ContinueWatchingItem
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.main.MainActivity
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.view.ContentRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UserFragment : BaseFragment() {
    private val userPresenter by lazy { UserPresenter(this) }

    /**
     * Request code given to startActivityForResult when settings is opened, so a result coming
     * back from settings can be matched to it.
     */
    val LOGOUT_CODE = 1010

    var imageViewNoContent: ImageView? = null
    var textViewNoContent : TextView? = null
    var contentRecyclerView : ContentRecyclerView? = null
    var textViewUserArea: TextView? = null
    var imageViewAppLogo : ImageView? = null
    var imageViewSettings : ImageView? = null
    /**
     * Rebuilt as a new empty list on every populateRecyclerView call, then filled only with
     * carousels whose source list has items.
     */
    var list: MutableList<CustomRecyclerModel>? = null
    var channelRecycler: ChannelRecyclerInterfaceImpl? = null

    var userContent : UserContent? = null

    /**
     * Each of these starts empty and is overwritten only when the matching user list is non-empty,
     * so an earlier value stays when a later load returns nothing for that kind.
     */
    var listFavorites: List<Content>? = emptyList<Content>()
    var listLastWatched: List<Content>? = emptyList<Content>()
    var listWatched: List<Content>? = emptyList<Content>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.user_area_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user, container, false)

        textViewUserArea = view.findViewById(R.id.text_view_user_area)
        imageViewNoContent = view?.findViewById(R.id.image_view_user_no_content)
        textViewNoContent = view?.findViewById(R.id.text_view_user_no_content)
        imageViewSettings = view?.findViewById(R.id.image_view_settings)

        imageViewAppLogo = view?.findViewById(R.id.user_area_logo)
        imageViewAppLogo?.setOnClickListener {
            val mainActivity = activity as? MainActivity
            mainActivity?.apply {
                // Replace the current screen with the browse screen, keeping it on the back stack
                val tag = BrowseFragment::class.java.canonicalName
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction().addToBackStack(null)
                // The fragment is created through its no-argument constructor, and any
                // IllegalStateException from setting its arguments is swallowed.
                val fragment = BrowseFragment::class.java.newInstance().apply {
                    try {
                        arguments = null
                    } catch (e: IllegalStateException) {
                    }
                }
                transaction.replace(R.id.fragment_container, fragment, "$tag")
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state. executePendingTransactions then applies it right away, before
                // the bottom navigation selection is moved to browse.
                transaction.commitAllowingStateLoss()
                fragmentManager.executePendingTransactions()
                changeMenuSelectedItem(R.id.navigation_browse)
            }
        }

        imageViewSettings?.setOnClickListener {
            Analytics.tapEvent(
                Analytics.Screen.MI_PERFIL.screenName,
                "Open",
                Analytics.Screen.SETTINGS.screenName
            )
            // The settings screen class comes from the application instance rather than being
            // fixed here.
            val intent = Intent(activity, AgilePlayApplication.appInstance.settingActivityClass.java)
            startActivityForResult(intent, LOGOUT_CODE)
        }


        var userName = AgilePlayApplication.appInstance.sessionManager.currentUser?.name
        textViewUserArea?.text = "Hola ${userName},"
        userContent = AgilePlayApplication.appInstance.myContentManager.userContent

        contentRecyclerView = view?.findViewById(R.id.content_recycler_view_user_area)

        handleIO(this) {
            userPresenter.loadUserContent()
        }

        //Analytics
        Analytics.screenEvent(Analytics.Screen.MI_PERFIL)

        (activity as? BaseActivity)?.logEvent("User - Mi Cuenta", "User", "MI CUENTA")



        return view
    }

    /**
     * The empty state is shown only when all three lists are empty. For example, two favorites
     * with the other lists empty lead to populateRecyclerView and a single favorites carousel.
     */
    fun verifyEmptyList(userContent : UserContent){

        if (userContent.favorites.isEmpty()
                && userContent.lastWatched.isEmpty()
                && userContent.watched.isEmpty())setEmptyList()
        else populateRecyclerView(userContent)
    }

    private fun populateRecyclerView(userContent : UserContent) {
        handleIO(this) {
            list = arrayListOf()
            // Only the last-watched carousel gets a ContinueWatchingItem. The other two leave
            // contentItem at its null default.
            if (!userContent.lastWatched.isEmpty()) {
                listLastWatched = userContent.lastWatched
                list?.add(
                    buildRecyclerModel(
                        getString(R.string.user_last_watched_carrousel_pid),
                        getString(R.string.user_last_watched_carrousel),
                        listLastWatched!!,
                        ContinueWatchingItem(this@UserFragment)
                    )
                )
            }
            if (!userContent.favorites.isEmpty()) {
                listFavorites = userContent.favorites
                list?.add(
                    buildRecyclerModel(
                        getString(R.string.user_favorites_carrousel_pid),
                        getString(R.string.user_favorites_carrousel),
                        listFavorites!!
                    )
                )
            }
            if (!userContent.watched.isEmpty()) {
                listWatched = userContent.watched
                list?.add(
                    buildRecyclerModel(
                        getString(R.string.user_watched_carrousel_pid),
                        getString(R.string.user_watched_carrousel),
                        listWatched!!
                    )
                )
            }
            // list was assigned just above, so this block runs even when no carousel was added. In
            // that case the recycler starts with an empty list.
            list?.let {
                channelRecycler = ChannelRecyclerInterfaceImpl(this@UserFragment, it)
                contentRecyclerView?.startRecyclerView(it, channelRecycler as ContentRecyclerInterface)
            }

        }
    }

    /**
     * Creates the model on Dispatchers.Default and awaits it, so the caller suspends until it is
     * ready. The third argument is always an empty string and the flag is always false. pid and
     * title come from string resources chosen by the caller.
     */
    suspend fun buildRecyclerModel(
        pid: String,
        title : String,
        contents : List<Content>,
        contentItem: ContentItemInterface? = null
    ): CustomRecyclerModel {
        return CoroutineScope(Dispatchers.Default).async {
           CustomRecyclerModel(
               pid,
               title,
               "",
               contents,
               false,
               contentItem)
        }.await()
    }

    /**
     * Only makes the empty-state image and text visible. Nothing here hides the recycler or hides
     * these views again.
     */
    fun setEmptyList(){
        imageViewNoContent?.visibility = View.VISIBLE
        textViewNoContent?.visibility = View.VISIBLE
    }
}
