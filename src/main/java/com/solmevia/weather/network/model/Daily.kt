/*
 * Holds one day's forecast as nullable strings: day and night codes and texts, high and low, sun
 * and moon times, rainfall, tips and wind.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Daily(
    val code_day: String?,
    val code_day_type: String?,
    val code_night: String?,
    val code_night_type: String?,
    val createTime: String?,
    val date: String?,
    val high: String?,
    val last_update: String?,
    val low: String?,
    val moon_rise: String?,
    val moon_set: String?,
    val precip: String?,
    val rainfall: String?,
    val sun_rise: String?,
    val sun_set: String?,
    val text_day: String?,
    val text_night: String?,
    val tips: String?,
    val wind_direction: String?,
    val wind_direction_degree: String?,
    val wind_scale: String?,
    val wind_speed: String?,
)
