/*
 * Pairs a nullable list of NetworkAlarm with a Location, either of which may be null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkWeatherAlarm(
    val alarms: List<NetworkAlarm>?,
    val location: Location?
)
