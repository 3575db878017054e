/*
 * Two nullable server texts; @Keep stops shrinking from renaming them for parsing.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Uv(
    val brief: String?,
    val details: String?
)
