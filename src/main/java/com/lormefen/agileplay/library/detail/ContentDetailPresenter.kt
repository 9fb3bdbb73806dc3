/*
 * Drives a content detail screen. It loads a title by pid, fetches its bookmark and rating tags,
 * and exposes a flat dataSet that the list binds through onBindHeader, onBindSelector and
 * onBindChildren. For a Series, dataSet holds the content, the season list and the loaded episodes
 * of the open season. While more episodes may exist, a trailing null marks where loadMore fetches
 * the next page. onStart must run first, because the binds and loadMore read the content and
 * dataSet it builds. Choosing a season swaps dataSet and cancels any page load in flight, and
 * playback failures surface through the fragment's loading, error and retry dialogs.
 */
package com.lormefen.agileplay.library.detail

import android.util.Log
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.onIOError
import com.lormefen.agileplay.library.common.RatingState
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Movie
import com.lormefen.agileplay.library.data.Person
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.toDuration
import com.lormefen.agileplay.library.player.GenericPlayback
import com.lormefen.agileplay.library.player.MediaNotFoundException
import com.lormefen.agileplay.library.player.SeriesPlayback
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.lormefen.grapqhqlkotlin.QueryField
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the screen state for one contentPid; episodeLoadThreshold is the page size of every
 * episode request.
 */
class ContentDetailPresenter(
    private val contentPid: String,
    internal val graphQLQueryService: GraphQLQueryService,
    internal val fragment: BaseFragment,
    private val episodeLoadThreshold: Int
) : ContentDetailContract.Presenter {

    /**
     * Set by onStart; an Episode pid resolves to its Series when it has one, so episode links hold
     * the Series here.
     */
    internal var content: Content? = null
    /**
     * Index, in the series' season list, of the season whose episodes dataSet holds; loadMore
     * pages this season.
     */
    private var currentSeasonIndex = 0
    internal var ratingState: RatingState = RatingState.NOT_SET
    /**
     * True when the detail tags report bookmark "1".
     */
    internal var isAdded: Boolean = false
    /**
     * Flat adapter list: the header items from getListHeader, then episodes, then an optional null
     * placeholder that stands for "more episodes may follow".
     */
    override var dataSet: MutableList<Any?> = mutableListOf()
    /**
     * Keyed by season pid: true once a page came back empty (season complete), false after a
     * non-empty page; a season with no entry has not been paged by loadMore.
     */
    private var seasonLoadState: MutableMap<String, Boolean> = mutableMapOf()
    private var tags: JsonObject? = null
    /**
     * Kept so a season switch can cancel it before it appends to the replaced dataSet.
     */
    private var loadMoreJob: Job? = null

    /**
     * The title is shown for any content (null before onStart); the rest, the analytics event and
     * the listeners apply only to VideoContent.
     */
    override fun onBindHeader(view: ContentDetailContract.Header) {
        view.showTitle(content?.title)
        content?.let { content ->
            if (content is VideoContent) {
                (fragment.activity as? BaseActivity)?.logEvent(
                    "Content Detail",
                    "Content Detail",
                    content.title,
                    content.pid,
                    content.pid
                )
                view.showActors(getCastString(content.actors))
                view.showDirectors(getCastString(content.directors))
                view.showDescription(content.description)
                view.showImage(getImageUrl(content))
                view.showTags(getAvailableContentInformation(content))
                view.updateRatingButtonState(ratingState)
                view.updateMyListButtonState(isAdded)
                view.setBackEventListener { fragment.activity?.onBackPressed() }
                view.setEventListener(ContentDetailPresenterHeaderListener(this, view))
                // Only a Movie plays from the header; series play per episode from the child rows.
                view.changePlayButtonVisibility(content is Movie)
            }
        }
    }

    /**
     * Picks analytics labels from the current and new rating. Equal states mean the tap clears the
     * rating, e.g. LIKED to LIKED gives "Remove like"; differing states send "Like" or "Dislike".
     * Nothing is sent when the title is null.
     */
    internal fun sendEvaluateEvent(currentState: RatingState, newRatingState: RatingState, content: Content) {
        val state: String
        val action: String

        if (currentState == newRatingState) {
            state = "Liked"
            action = if (newRatingState == RatingState.LIKED) "Remove like" else "Remove dislike"
        } else {
            action = if (newRatingState == RatingState.LIKED) "Like" else "Dislike"
            state = "Like Not Set"
        }

        Log.d(LOG_TAG, "State: $state, Action: $action, Title: ${content.title}")

        content.title?.let { title -> Analytics.tapEvent(LOG_TAG, state, action, title) }
    }

    /**
     * Installs the season tabs once: when tabs already exist, a rebind leaves them and their
     * listener alone. The item at position must be the header's season list.
     */
    override fun onBindSelector(view: ContentDetailContract.Selector, position: Int, onItemSelected: ((lastPosition: Int, currentPosition: Int) -> Unit)?) {
        (dataSet[position] as? List<Season>)?.let { seasonList ->
            if (view.tabLayout.tabCount == 0) {
                view.setSeasonList(seasonList) { seasonSelected ->
                    currentSeasonIndex = seasonSelected

                    // Captured before the swap so the caller can tell how far the old list
                    // reached.
                    val lastIndex: Int = dataSet.lastIndex
                    val seasonData = seasonList[seasonSelected].episodes

                    val newDataSet = buildNewDataSet(seasonData)
                    // A placeholder is added when the season has no episodes yet or its last page
                    // was non-empty. A season marked complete (true), or one with episodes but no
                    // loadMore entry, gets none.
                    if (seasonData.isEmpty() || seasonLoadState[seasonList[seasonSelected].pid] == false) {
                        newDataSet.add(null)
                    }

                    dataSet = newDataSet
                    // Cancelled right after the swap so a page for the previous season is not
                    // appended to this list.
                    loadMoreJob?.cancel()

                    onItemSelected?.invoke(lastIndex, dataSet.lastIndex)
                }
            }
        }
    }

    /**
     * Binds only Episode items; the header and the null placeholder at other positions are
     * skipped. Missing progress shows as 0.
     */
    override fun onBindChildren(view: ContentDetailContract.Children, position: Int) {
        (dataSet[position] as? Episode)?.let { episode ->
            view.showTitle(episode.title)
            view.showDescription(episode.description)
            view.showDuration(episode.duration?.toDuration())
            view.showNumber(episode.episodeNumber.toString())
            view.showProgress(episode.percentage ?: 0)
            view.setEventListener(object : DetailHeaderViewHolder.BaseEventListener {
                // Reads dataSet at click time, so it plays whatever sits at this position then.
                override fun onPlayButtonClick() {
                    (dataSet[position] as? Episode)?.let {
                        playContent(it)
                    }
                }
            })
        }
    }

    /**
     * Fetches the next page of the open season and puts it in place of the trailing placeholder.
     * Example: a header of 2, 10 episodes and a threshold of 10 give offset 10. Ten new episodes
     * yield header+20+null; an empty page yields header+10 and marks the season complete. If the
     * content is not a Series, the index is out of range or the request returns null, it ends
     * without calling either callback.
     */
    override fun loadMore(onSuccess: (() -> Unit)?, onError: ((e: Throwable) -> Unit)?): Job {
        val nextJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val seasonList = getSeasonList() ?: return@launch

                val season = seasonList.getOrNull(currentSeasonIndex) ?: return@launch
                val nextEpisodes = getNextEpisodes(
                    season.pid,
                    offset = season.episodes.lastIndex + 1,
                    limit = episodeLoadThreshold
                ) ?: return@launch

                // True means no further pages for this season.
                seasonLoadState[season.pid] = nextEpisodes.isEmpty()
                if (nextEpisodes.isNotEmpty()) {
                    // Offsets are set before the episodes join the season model, from which the
                    // next offset (episodes.lastIndex + 1) is computed.
                    setEpisodeOffset(nextEpisodes)
                    season.episodes.addAll(nextEpisodes)
                }

                // Removes the placeholder this load stood for; this relies on dataSet ending with
                // it.
                dataSet.removeAt(dataSet.lastIndex)
                updateDataSet(nextEpisodes, seasonLoadState[season.pid] != true)

                onSuccess?.invoke()
            } catch (e: CancellationException) {
                // Cancelled by a season change or a newer load, not failed: no error shown.
                throw e
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }
        loadMoreJob = nextJob
        return nextJob
    }

    /**
     * Appends on Main; a new placeholder is added only while the season may have more.
     */
    private suspend fun updateDataSet(nextEpisodes: List<Episode>, hasNext: Boolean) {
        withContext(Dispatchers.Main) {
            dataSet.apply {
                addAll(nextEpisodes)
                if (hasNext) {
                    add(null)
                }
            }
        }
    }

    /**
     * The header comes first, so an episode's position is its season index plus headerSize.
     */
    private fun buildNewDataSet(episodes: List<Episode>): MutableList<Any?> = mutableListOf<Any?>().apply {
        addAll(getListHeader())
        addAll(episodes)
    }

    /**
     * Runs block on Main with the loading indicator shown; hideLoading follows success and both
     * handled failures.
     */
    private fun launchSilent(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            fragment.showLoading()
            try {
                block()
            } catch (e: MediaNotFoundException) {
                // No rights or no playback data for the content: its message, and no player.
                fragment.showErrorDialog(message = e.message ?: "")
            } catch (e: Exception) {
                // A failed call: the connection error, whose retry runs the block again.
                fragment.onIOError(e, block)
            }
            fragment.hideLoading()
        }
    }


    /**
     * An episode with none of the six image fields takes the series' images so the player has
     * artwork; this step casts content to Series.
     */
    override fun playContent(mediaContent: Content) {
        (mediaContent as? Episode)?.apply {
            val imageUrl = cover?.url ?: landscapeCover?.url ?: landscapeArt?.url ?: videoFrame?.url ?: background?.url ?: banner?.url
            if (imageUrl == null) {
                (content as Series).also {
                    landscapeCover = it.landscapeCover
                    cover = it.cover
                    landscapeArt = it.landscapeArt
                    background = it.background
                }
            }
        }

        launchSilent {
            // Signed out there are no rights to ask for: the sign-in prompt of playContentMedia's gate.
            if (!AgilePlayApplication.appInstance.sessionManager.isAuthenticated()) return@launchSilent fragment.showNotLoggedDialog()
            // A null authorization becomes MediaNotFoundException, which launchSilent shows as an
            // error dialog.
            val media = AgilePlayApplication.appInstance.playbackManager.authorizePlayback(mediaContent.pid).await()
                    ?: throw MediaNotFoundException(AgilePlayApplication.applicationContext())

            // Series episodes get SeriesPlayback, which also receives the series; anything else
            // plays generically.
            val playback = when {
                content is Series && mediaContent is Episode -> SeriesPlayback(content as Series, mediaContent, media)
                else -> GenericPlayback(mediaContent, media)
            }
            fragment.playContentMedia(playback)

            // The analytics event is skipped without a title; playback has already started.
            val title = mediaContent.title ?: return@launchSilent
            Analytics.openPlayerEvent("PlayMovieFromDetails", "Icon", title)
        }
    }

    /**
     * Content and tags are fetched until a call gets as far as putting the header in dataSet (one
     * cancelled before that fetches them again); later calls reuse them and only recompute the
     * start position.
     */
    override suspend fun onStart(seasonPid: String?, episodePid: String?, onContentLoad: (suspend (initialPosition: Int) -> Unit)?): Unit = withContext(Dispatchers.Main) {
        // Only the first run loads, since dataSet stays empty until the header is added below.
        if (dataSet.isEmpty()) {
            content = getContent(contentPid)
            // Tags are requested only for loaded content; null content leaves the tags unset and
            // the header as a single null.
            content?.let {
                tags = AgilePlayApplication.appInstance.myContentManager.getDetailsContent(it.pid).await()
            }
            tags?.let { tags ->
                isAdded = tags["bookmark"]?.asString == "1"
                ratingState = RatingState.init(tags["rating"]?.asString)
            }
            dataSet.addAll(getListHeader())
        }

        // A Series may page episodes and returns the list position of the requested episode; other
        // content starts at 0.
        val contentPosition = when (content) {
            is Series -> initSeries(seasonPid, episodePid)
            else -> 0
        }

        onContentLoad?.invoke(contentPosition)
    }


    /**
     * Opens the season matching seasonPid when both pids are given, otherwise the first season.
     * Without a match it only appends a placeholder and starts at 0.
     */
    private suspend fun initSeries(seasonPid: String?, episodePid: String?) = withContext(Dispatchers.Main) {
        val season = when {
            seasonPid != null && episodePid != null -> getSeasonList()?.find { it.pid == seasonPid }
            else -> getSeasonList()?.firstOrNull()
        } ?: run {
            dataSet.add(null)
            return@withContext 0 //header offset
        }

        // The season came from this list, so indexOf finds it.
        currentSeasonIndex = getSeasonList()?.indexOf(season) ?: 0

        //load season episodes up to the requested episode
        val episodeIndex = loadEpisode(season, episodePid)

        // Rebuilt rather than appended, so a repeated onStart does not duplicate episodes; the
        // trailing placeholder lets loadMore continue after what loadEpisode fetched.
        dataSet = buildNewDataSet(season.episodes)
        dataSet.add(null)

        return@withContext episodeIndex
    }

    /**
     * Pages the season until episodePid appears, a page is null or empty, or no pid was asked for
     * (then exactly one page loads, or none if already loaded). The result is the dataSet
     * position: with a header of 2 and the episode at index 5, it returns 7. If the episode is not
     * found, it returns 0.
     */
    private suspend fun loadEpisode(season: Season, episodePid: String? = null) = withContext(Dispatchers.IO) {
        var episode = season.episodes.find { it.pid == episodePid }
        var hasNext: Boolean = episode == null

        while (hasNext) {
            // The next offset equals the number of episodes already loaded.
            val offset = season.episodes.lastOrNull()?.let { season.episodes.indexOf(it) + 1 } ?: 0
            val nextEpisodes = getNextEpisodes(season.pid, offset = offset, limit = episodeLoadThreshold)
            nextEpisodes?.let {
                setEpisodeOffset(it)
                season.episodes.addAll(it)
            }
            episode = nextEpisodes?.find { it.pid == episodePid }

            hasNext = nextEpisodes != null && nextEpisodes.isNotEmpty() && episode == null && episodePid != null
        }

        return@withContext episode?.let { season.episodes.indexOf(it) + headerSize } ?: 0
    }

    private suspend fun setEpisodeOffset(episodes: List<Episode>) = withContext(Dispatchers.IO) {
        setEpisodeOffsets(episodes)
    }

    override val openSeason: Int get() = currentSeasonIndex

    /**
     * Null when the content is not a Series, -1 when no season has that pid.
     */
    override fun getSeasonIndex(seasonPid: String): Int? = getSeasonList()?.indexOfFirst { it.pid == seasonPid }

    /**
     * 2 for a Series (content and seasons), 1 otherwise.
     */
    override val headerSize: Int get() {
        return getListHeader().size
    }

    /**
     * Prefers the landscape cover, then background, banner and cover.
     */
    private fun getImageUrl(videoContent: VideoContent): String? {
        return videoContent.landscapeCover?.url ?: videoContent.background?.url ?: videoContent.banner?.url ?: videoContent.cover?.url
    }

    /**
     * People without a title are dropped; an empty list yields an empty string, a null list yields
     * null.
     */
    private fun getCastString(cast: List<Person>?): String? =
        cast?.filter { it.title != null }?.joinToString(", ") { it.title.orEmpty() }

    private fun getListHeader() = when (content) {
        is Series -> listOf(content, (content as Series).seasons)
        else -> listOf(content)
    }

    private fun getSeasonList() = (content as? Series)?.seasons

    /**
     * Signed out, only the sign-in dialog shows; signed in, the work is launched on
     * Dispatchers.IO.
     */
    internal fun handleAction(content: Content?, f: suspend CoroutineScope.(Content) -> Unit) {
        if (AgilePlayApplication.appInstance.sessionManager.isAuthenticated()) {
            CoroutineScope(Dispatchers.IO).launch {
                // CoroutineScope.handleAction (HandleAction.kt) runs f only for non-null content.
                this.handleAction(content, f)
            }
        } else { // Show the not logged dialog.
            fragment.showNotLoggedDialog()
        }
    }

    /**
     * An Episode pid opens the detail of its series when the series is set, otherwise the episode
     * itself.
     */
    private suspend fun getContent(pid: String) = withContext(Dispatchers.IO) {
        loadContentByPidAsync(pid)?.let {
            when (it) {
                is Episode -> it.series ?: it
                else -> it
            }
        }
    }

    /**
     * Failures go to onIOError on Main with a retry that repeats the whole update.
     */
    internal suspend fun updateContentRate(content: Content, view: ContentDetailContract.Header, newRatingState: RatingState) {
        withContext(Dispatchers.IO) {
            try {
                updateContentRateState(this@ContentDetailPresenter, newRatingState, content, view)
            } catch (exception: Exception) {
                withContext(Dispatchers.Main) {
                    fragment.onIOError(exception) { updateContentRate(content, view, newRatingState) }
                }
            }
        }
    }

    private suspend fun loadContentByPidAsync(pid: String): Content? = withContext(Dispatchers.IO) {
        ContentByPidLoader(this@ContentDetailPresenter, pid).load()
    }

    private suspend fun getNextEpisodes(seasonPid: String, after: String? = null, offset: Int? = null, limit: Int? = null): List<Episode>? = withContext(Dispatchers.IO) {
        // Fully qualified so the call reaches the package-level function, not this member of the
        // same name.
        com.lormefen.agileplay.library.detail.getNextEpisodes(offset, limit, seasonPid, after)
    }

    /**
     * The content_information array sets which tags appear and in what order; unknown keys are
     * ignored, and each key adds at most one tag, only when its value is present and non-empty.
     */
    private fun getAvailableContentInformation(content: VideoContent): List<String> {
        val availableContentInformation = fragment.resources.getStringArray(R.array.content_information)
        val tags = mutableListOf<String>()

        availableContentInformation.forEach {
            when (it) {
                "duration" -> (content as? Movie)?.let {
                    it.duration?.toDuration()?.let(tags::add)
                }
                "rating" -> content.rating?.let {
                    tags.add("$it${fragment.resources.getString(R.string.percentage_rating_description)}")
                }
                "year" -> content.year?.also {
                    // Zero or negative years are left out.
                    if (it > 0) tags.add(it.toString())
                }
                "country" -> content.country?.let {
                    if (it != "") tags.add(it)
                }
                "ageRating" -> (content as? Content)?.ageRating?.title?.let {
                    if (it != "") tags.add(it)
                }
                "genres" -> content.genres?.let {
                    // Only the first genre is shown.
                    if (it.isNotEmpty()) it.first().title?.let(tags::add)
                }
                "seasons" -> if (content is Series) {
                    content.seasons?.also {
                        val seasonText =
                            fragment.resources.getString(if (it.size > 1) R.string.season_count_description_plural else R.string.season_count_description_singular)
                        tags.add("${it.size} $seasonText")
                    }
                }
            }
        }
        return tags
    }

    /**
     * Requests pid for every type, title for all Content, seasons only for Series and description
     * only for VideoContent.
     * The age rating (AgeRatingQuery) and the header's images, cast, genres and figures
     * (VideoContentFields) come with them.
     */
    internal fun setGQLContentFields(queryField: QueryField) {
        queryField.apply {
            field(Content::pid)
            on(Content::class) {
                field(Content::title)
                AgeRatingQuery(this)
            }
            on(Series::class) {
                SeriesSeasonsFields(this)
            }
            on(VideoContent::class) {
                field(VideoContent::description)
                VideoContentFields(this)
            }
        }
    }

    companion object {
        /**
         * Serves as the Log tag and as the first argument of Analytics.tapEvent.
         */
        private const val LOG_TAG = "Content Detail"
    }
}
