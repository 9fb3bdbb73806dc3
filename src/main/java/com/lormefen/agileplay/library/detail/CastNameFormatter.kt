/*
 * Formats a person's title as capitalized words, for example "JOHN SMITH" becoming "John Smith".
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Person

private object CastNameFormatter : (Person) -> String {
    override fun invoke(person: Person): String {
        // Throws NullPointerException when title is null; lower-casing first leaves each word's
        // first letter as its only capital.
        return person.title!!.toLowerCase().split(' ').joinToString(" ", transform = WordCapitalizer)
    }
}
