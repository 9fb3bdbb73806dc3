/*
 * Keys for the presenter's background jobs, one job per key.
 */
package com.lormefen.agileplay.library.player

enum class PlayerJobType {
    ON_CONTENT_PLAYING,
    ON_CONTENT_WATCHED,
    ANALYTICS_JOB,
    OFFSET_JOB,
    NEXT_EPISODE_JOB,
}
