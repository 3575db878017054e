/*
 * Holds nullable brief and details text, compared by value as a data class.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Boating(
    val brief: String?,
    val details: String?
)
