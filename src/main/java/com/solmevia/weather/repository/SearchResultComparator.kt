/*
 * Compares area lengths and only then collates, so an area of 5 characters precedes one of 11
 * whatever its letters. Collator.getInstance takes the default locale once, when the comparator is
 * built.
 */
package com.solmevia.weather.repository

import java.text.Collator
import search.SearchResult

/**
 * Orders search results: the shorter display text (the broader place) first, then in the
 * language's alphabetical order.
 */
class SearchResultComparator : Comparator<SearchResult> {
    private val collator = Collator.getInstance()

    override fun compare(first: SearchResult, second: SearchResult): Int {
        val byLength = first.area.length.compareTo(second.area.length)
        return if (byLength != 0) byLength else collator.compare(first.area, second.area)
    }
}
