/*
 * Holds one location's pollutant readings, index and quality as nullable strings, keyed by a
 * nullable integer locationId.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class City(
    val aqi: String?,
    val co: String?,
    val last_update: String?,
    val locationId: Int?,
    val no2: String?,
    val o3: String?,
    val pm10: String?,
    val pm25: String?,
    val quality: String?,
    val so2: String?
)
