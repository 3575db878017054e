package com.solmevia.weather.model

import androidx.annotation.Keep

/**
 * One hour of the forecast: [formatTime] is "HH:mm" in the area's own offset, [timeInMillis] the
 * instant (0 when the area has no time zone).
 */
@Keep
data class HourlyInfo(
    var formatTime: String?,
    var timeInMillis: Long?,
    var timezone: String?,
    var weatherType: Int?,
    var temperature: String?,
    var isNight: Boolean? = false,
)
