/*
 * Holds one alarm record as nullable fields; times and level stay raw strings, so callers must
 * parse and null-check each one.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkAlarm(
    val id: String?,
    val alert_id: String?,
    val createTime: String?,
    val description: String?,
    val end_time: String?,
    val level: String?,
    val location_id: Int?,
    val start_time: String?,
    val title: String?,
    val type: String?,
    val source: String?
)
