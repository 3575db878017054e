/*
 * Pairs a short and a detailed kite-flying text, either possibly null.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Kiteflying(
    val brief: String?,
    val details: String?
)
