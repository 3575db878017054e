/*
 * Holds nullable brief and details strings; @Keep keeps the class through shrinking.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class CarWashing(
    val brief: String?,
    val details: String?
)
