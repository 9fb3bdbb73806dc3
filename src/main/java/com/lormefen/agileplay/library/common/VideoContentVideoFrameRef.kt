/*
 * Unbound reference to VideoContent.videoFrame; given to QueryField.field it selects "videoFrame".
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentVideoFrameRef = VideoContent::videoFrame
