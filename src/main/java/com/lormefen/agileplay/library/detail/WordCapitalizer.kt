/*
 * Upper-cases a word's first character and keeps the rest, so an empty string stays empty.
 */
package com.lormefen.agileplay.library.detail

internal object WordCapitalizer : (String) -> String {
    override fun invoke(it: String): String {
        return it.capitalize()
    }
}
