/*
 * Private reference to Episode's pid property, usable only inside this file.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Episode

private val episodePid = Episode::pid
