/*
 * Holds one current-weather response: its update time, location and current readings, each
 * possibly null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkWeatherNow(
    val last_update: String?,
    val location: Location?,
    val now: Now?
)
