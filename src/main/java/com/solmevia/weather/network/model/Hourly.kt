/*
 * Holds one hourly weather entry; every field, temperature and wind included, is a nullable
 * string, so callers must parse numbers themselves.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Hourly(
    val code: String?,
    val code_type: String?,
    val createTime: String?,
    val temperature: String?,
    val text: String?,
    val time: String?,
    val wind_direction: String?,
    val wind_scale: String?,
    val wind_speed: String?
)
