/*
 * Holds a road-condition entry as a nullable brief plus nullable details text.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class RoadCondition(
    val brief: String?,
    val details: String?
)
