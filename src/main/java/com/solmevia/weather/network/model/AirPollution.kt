/*
 * Holds nullable brief and details text; @Keep stops shrinking from renaming it.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class AirPollution(
    val brief: String?,
    val details: String?
)
