/*
 * Property reference to VideoContent.banner, used as a field in GraphQL queries.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentBannerField = VideoContent::banner
