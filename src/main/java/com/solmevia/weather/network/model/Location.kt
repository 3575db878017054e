/*
 * Describes a place and its time zone; nio_id is the only numeric field, and every field may be
 * null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Location(
    val country: String?,
    val id: String?,
    val language: String?,
    val name: String?,
    val nio_id: Int?,
    val path: String?,
    val timezone: String?,
    val timezone_offset: String?,
    val updateTime: String?
)
