/*
 * Supplies an optional license URL for playback; implementers may return null.
 */
package com.lormefen.agileplay.library.application.config

interface AgilePlaybackConfig {

    val licenseUrl : String?
}
