/*
 * Pairs a nullable Hourly list with a nullable Location.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkWeatherHourly (
    val hourly: List<Hourly>?,
    val location: Location?
)
