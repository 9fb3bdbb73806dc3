/*
 * Holds one settings row, a title and a hasButton string that picks the control SettingsAdapter
 * shows.
 */
package com.sytenex.rtveplay.settings

class SettingsItemModel(val title: String? = null, val hasButton: String? = null)
