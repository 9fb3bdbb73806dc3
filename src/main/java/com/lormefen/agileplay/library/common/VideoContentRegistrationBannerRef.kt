/*
 * Unbound reference to VideoContent.registrationBanner; QueryField.field selects
 * "registrationBanner" from it.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal val VideoContentRegistrationBannerRef = VideoContent::registrationBanner
