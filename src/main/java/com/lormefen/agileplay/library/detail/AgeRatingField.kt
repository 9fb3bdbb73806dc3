package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating
import com.lormefen.agileplay.library.data.Content

/**
 * The pid and title AgeRatingFields selects before the short description and age.
 */
internal val AgeRatingPid = AgeRating::pid
internal val AgeRatingTitle = AgeRating::title

/**
 * AgeRatingQuery's fields: the content's pid and title, then its age rating.
 */
internal val ContentPid = Content::pid
internal val ContentTitle = Content::title
internal val ContentAgeRating = Content::ageRating
