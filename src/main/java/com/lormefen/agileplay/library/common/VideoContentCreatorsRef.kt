/*
 * Unbound reference to VideoContent.creators; given to QueryField.field it selects "creators".
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentCreatorsRef = VideoContent::creators
