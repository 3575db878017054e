/*
 * Feeds hand-built server JSON through DebugOverrides.weatherJson so that fetchAllWeatherNow
 * converts it without a real answer, then checks the WeatherInfo it emits. convert assembles the
 * JSON from the now, day and hour fragments, runs fetchAllWeatherNow inside a flow with that
 * flow's collector, and takes the first value. The tests cover day and night decisions drawn from
 * sunrise and sunset times, and the mapping of weather codes to types and localized names.
 */
package com.solmevia.weather.repository

import com.google.gson.internal.DebugOverrides
import com.solmevia.weather.WeatherServerTest
import com.solmevia.weather.model.WeatherInfo
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The conversion of the server's answer into a WeatherInfo, fed through the weather_info hook. */
@RunWith(RobolectricTestRunner::class)
class FetchAllWeatherNowTest : WeatherServerTest() {

    /**
     * Each call overwrites the shared DebugOverrides.weatherJson, so a test's later convert calls
     * see only their own JSON. The country picks the language of the names, as the CN case shows.
     */
    private fun convert(country: String, now: String, days: List<String>, hours: List<String>): WeatherInfo {
        DebugOverrides.weatherJson = """{"location":{"id":"T1","name":"Test","country":"$country","timezone":"UTC"},"now":$now,
            "daily":[${days.joinToString(",")}],"hourly":[${hours.joinToString(",")}]}"""
        // first() throws if nothing is emitted, and the !! fails on a null value. The city is the
        // same for every case, so only the JSON varies.
        return runBlocking { flow { fetchAllWeatherNow(city("PT1001", "Lisbon"), this) }.first()!! }
    }

    private fun now(code: String, type: String = "0") = """{"temperature":"12","code":"$code","code_type":"$type"}"""

    private fun day(date: LocalDate, rise: String, set: String, code: String = "0") =
        """{"date":"$date","sun_rise":"$rise","sun_set":"$set","code_day":"$code","code_day_type":"0","high":"20","low":"10"}"""

    /**
     * The date part is fixed, so only the clock time matters; formatTime is expected to give back
     * just this HH:mm part.
     */
    private fun hour(time: String, code: String = "0") = """{"time":"2024-01-01T$time:00+00:00","code":"$code","code_type":"0"}"""

    @Test
    fun dayAndNightFollowTheSunWithFewDaysAndHours() {
        // Dates are taken in UTC to match the timezone given in the location JSON.
        val today = LocalDate.now(ZoneOffset.UTC)
        assertFalse(convert("GB", now("0"), listOf(day(today, "00:00", "23:59")), listOf(hour("12:00"))).isNight)

        // Yesterday's sunset has passed: night now; the hours compare their clock time with the sun's.
        val night = convert("GB", now("0"), listOf(day(today.minusDays(1), "06:30", "19:45")),
            listOf(hour("03:00"), hour("06:30"), hour("19:45"), hour("20:00")))
        assertTrue(night.isNight)
        // 03:00 is before the 06:30 sunrise and 20:00 is after the 19:45 sunset, so both are
        // night; the hours exactly at sunrise and sunset count as day.
        assertEquals(listOf(true, false, false, true), night.hourlyList!!.map { it.isNight })
        assertEquals(listOf("03:00", "06:30", "19:45", "20:00"), night.hourlyList!!.map { it.formatTime })
        assertEquals(1, night.dailyList!!.size)
        // With a single day there is no tomorrow entry, so its sunrise stays empty and its time
        // zero, while today's sunset still gets a time.
        assertEquals("" to 0L, night.tomorrowSunRise to night.tomorrowSunRiseTimeInMillis)
        assertTrue(night.todaySunSetTimeInMillis > 0)
    }

    @Test
    fun codesBecomeWeatherTypesAndNames() {
        val today = LocalDate.now(ZoneOffset.UTC)
        val rain = convert("GB", now("13"), listOf(day(today, "06:00", "18:00", "30")), listOf(hour("10:00", "22")))
        assertEquals(7 to "Light Rain", rain.weatherType to rain.name)
        assertEquals(5, rain.dailyList!![0].weatherType)
        assertEquals("Foggy", rain.dailyList!![0].name)
        assertEquals(12, rain.hourlyList!![0].weatherType)
        assertEquals("小雨", convert("CN", now("13"), listOf(day(today, "06:00", "18:00")), emptyList()).name)
        // Code type 1: the code already is a type; an unknown code is type 0.
        assertEquals(5, convert("GB", now("5", "1"), listOf(day(today, "06:00", "18:00")), emptyList()).weatherType)
        // 99 matches no known code, so it falls through to type 0.
        val unknown = convert("GB", now("99"), listOf(day(today, "06:00", "18:00")), emptyList())
        assertEquals(0 to "Unknown", unknown.weatherType to unknown.name)
    }
}
