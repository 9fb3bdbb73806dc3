/*
 * Plain holder for a settings row's title and its control kind.
 */
package com.lormefen.agileplay.library.settings

class SettingsItemModel(
    val title: String? = null,
    val hasButton: String? = null
)
