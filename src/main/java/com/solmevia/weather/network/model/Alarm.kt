/*
 * Holds one alarm with all fields nullable; times stay as strings, and location_id is the only
 * numeric field.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Alarm(
    val alert_id: String?,
    val createTime: String?,
    val description: String?,
    val end_time: String?,
    val level: String?,
    val location_id: Int?,
    val start_time: String?,
    val title: String?,
    val type: String?
)
