/*
 * Holds one search result with city, province and country names, ids, path and timezone fields,
 * all nullable strings except the integer nio_id.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class NetworkSearchResultItem(
    val city: String?,
    val province: String?,
    val countryName: String?,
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
