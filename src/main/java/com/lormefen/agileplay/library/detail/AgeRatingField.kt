package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating
import com.lormefen.agileplay.library.data.Content

/**
 * The pid and title AgeRatingFields selects before the short description and age.
 */
internal val AgeRatingFirst = AgeRating::pid
internal val AgeRatingSecond = AgeRating::title

/**
 * AgeRatingQuery's fields: the content's pid and title, then its age rating.
 */
internal val AgeRatingQueryFirst = Content::pid
internal val AgeRatingQuerySecond = Content::title
internal val AgeRatingQueryThird = Content::ageRating
