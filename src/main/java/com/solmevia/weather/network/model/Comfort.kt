/*
 * Pairs a brief text with a details text, and either may be null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Comfort(
    val brief: String?,
    val details: String?
)
