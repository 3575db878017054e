/*
 * Bundles the alarm list, city_air, daily and hourly lists, location, now and suggestion into one
 * result, where any section may be null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkAllWeatherNow(
    val alarms: List<NetworkAlarm>?,
    val city_air: CityAir?,
    val daily: List<Daily>?,
    val hourly: List<Hourly>?,
    val location: Location?,
    val now: Now?,
    val suggestion: Suggestion?,
)
