package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Content
import com.google.android.exoplayer2.Player
import kotlin.jvm.internal.Ref

/**
 * The next-episode flow, started once by the position routine when playback passes 90%: the
 * content is marked watched and, for an episode with a next one, the next-episode container shows.
 */
suspend fun PlayerActivity.startNextEpisodeRoutine(
    activity: PlayerActivity,
    player: Player,
    alreadyPassedEnd: Ref.BooleanRef,
    content: Content,
) {
    activity.handleWatchedPosition(content)
}
