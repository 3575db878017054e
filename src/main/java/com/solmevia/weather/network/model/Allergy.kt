/*
 * Holds nullable brief and details strings; @Keep preserves its field names.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Allergy(
    val brief: String?,
    val details: String?
)
