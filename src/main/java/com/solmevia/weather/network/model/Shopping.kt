/*
 * Holds a shopping entry as a nullable brief plus nullable details text.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Shopping(
    val brief: String?,
    val details: String?
)
