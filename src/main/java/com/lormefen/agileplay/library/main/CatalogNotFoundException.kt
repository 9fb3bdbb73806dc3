/*
 * Plain exception type with no message or cause, recognised only by its type.
 */
package com.lormefen.agileplay.library.main

class CatalogNotFoundException : Exception()
