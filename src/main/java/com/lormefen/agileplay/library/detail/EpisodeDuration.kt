/*
 * Private reference to Episode's duration property, usable only inside this file.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Episode

private val episodeDuration = Episode::duration
