package com.solmevia.weather.model

import androidx.annotation.Keep

/**
 * One day of the forecast; [date] is "yyyy-MM-dd" in the area's [timezone].
 */
@Keep
data class DailyInfo(
    var date: String,
    var timezone: String,
    var name: String,
    var weatherType: Int,
    var lowTemperature: String,
    var highTemperature: String,
)
