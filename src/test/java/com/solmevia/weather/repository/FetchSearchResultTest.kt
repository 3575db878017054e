/*
 * Runs ServiceProvider.searchCity against the test server from WeatherServerTest and checks the
 * places it returns. It covers their area labels, built from the path of names, their ids and
 * order, and which places are dropped.
 */
package com.solmevia.weather.repository

import com.solmevia.weather.WeatherServerTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FetchSearchResultTest : WeatherServerTest() {

    /**
     * fullName defaults to the query. The 10-second timeout makes a flow that never emits fail the
     * test instead of hanging it.
     */
    private fun search(query: String, fullName: String = query) =
        runBlocking { withTimeout(10_000) { ServiceProvider.searchCity(query, fullName).first() } }

    @Test
    fun cityNameSearchGivesLabelledPlaces() {
        val found = search("Springfield")
        println("search Springfield: $found")
        assertEquals(listOf("Springfield - Illinois - United States", "Springfield - Missouri - United States"), found.map { it.area })
        assertEquals(listOf("US5001", "US5002"), found.map { it.id })
        assertEquals("Springfield" to "US", found[0].name to found[0].countryCode)
    }

    @Test
    fun resultsAreFilteredLabelledAndSorted() {
        // The province itself (a name ending in a province suffix) goes; a name within its city's name shows both.
        val found = search("广东")
        // The city-level entry comes first although its id is larger, so the order is not by id.
        assertEquals(listOf("广州市 - 广东省 - 中国", "广州 - 广州市 - 广东省 - 中国", "越秀 - 广州市 - 广东省 - 中国"), found.map { it.area })
        assertEquals(listOf("CN6002", "CN6001", "CN6003"), found.map { it.id })
        // Places whose province is the query are left out, and so are paths without the full name.
        assertEquals(emptyList<Any>(), search("广东省"))
        // Lisbon's path holds Portugal but not Spain, so only the matching full name keeps it.
        assertEquals(emptyList<Any>(), search("Lisbon", "Spain"))
        assertEquals(listOf("PT1001"), search("Lisbon", "Portugal").map { it.id })
    }
}
