/*
 * Polls the player once a second in a loop that ends only when its coroutine is cancelled,
 * refreshing the activity's duration, remaining-time, accessibility and position handling. Once a
 * known position passes 90% of the duration, it stops the offset routine, starts the next-episode
 * routine on an IO coroutine and sets the shared alreadyPassedEnd flag, so the switch happens
 * once.
 */
package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Content
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun PlayerActivity.startPlayerPositionRoutine(
    activity: PlayerActivity,
    player: Player,
    alreadyPassedEnd: Ref.BooleanRef,
    content: Content,
) {
    while (true) {
        activity.managePlaybackDuration()
        activity.updatePositionTextView(player.duration - player.currentPosition)
        activity.setAccessibilityTimeDescription()
        activity.treatPlayerCurrentPosition((player.currentPosition).toInt())
        // Past 90% of the content, switch to the next-episode flow only once (not before the
        // duration is known)
        if (player.duration != C.TIME_UNSET && player.currentPosition > (player.duration * 0.9) && !alreadyPassedEnd.element) {
            activity.stopOffsetRoutine()
            CoroutineScope(Dispatchers.IO).async {
                activity.startNextEpisodeRoutine(activity, player, alreadyPassedEnd, content)
            }
            alreadyPassedEnd.element = true
        } else if (activity.nextEpisodeContainerShown) {
            // Runs on every tick that skips the switch, including every tick after the flag is
            // set.
            activity.nextEpisodeContainerShown = false
        }
        delay(1000L)
    }
}
