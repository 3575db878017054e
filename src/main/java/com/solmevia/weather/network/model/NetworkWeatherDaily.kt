/*
 * Wraps a Daily list with its Location and two raw, unparsed timestamp strings, all of them
 * nullable.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkWeatherDaily (
    val create_time: String?,
    val daily: List<Daily>?,
    val last_update: String?,
    val location: Location?
)
