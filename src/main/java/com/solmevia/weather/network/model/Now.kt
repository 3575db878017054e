/*
 * Carries one set of current readings, where every value except locationId is a nullable string
 * that callers must parse themselves.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Now(
    val clouds: String?,
    val code: String?,
    val code_type: String?,
    val createTime: String?,
    val dew_point: String?,
    val feels_like: String?,
    val humidity: String?,
    val last_update: String?,
    val locationId: Int?,
    val pressure: String?,
    val temperature: String?,
    val text: String?,
    val ultraviolet: String?,
    val visibility: String?,
    val wind_direction: String?,
    val wind_direction_degree: String?,
    val wind_scale: String?,
    val wind_speed: String?
)
