/*
 * Holds a brief mood text and its details, each possibly absent.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Mood(
    val brief: String?,
    val details: String?
)
