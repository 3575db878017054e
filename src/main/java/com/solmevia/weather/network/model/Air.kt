/*
 * Pairs an optional City with a nullable list of untyped station entries.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Air(
    val city: City?,
    val stations: List<Any?>?
)
