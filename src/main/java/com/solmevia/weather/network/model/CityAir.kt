/*
 * Has exactly the same fields, names and types as City; every value may be null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class CityAir(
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
