/*
 * Groups an Air value, the last-update text and a Location, all nullable.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkAirQualityNow(
    val air: Air?,
    val last_update: String?,
    val location: Location?
)
