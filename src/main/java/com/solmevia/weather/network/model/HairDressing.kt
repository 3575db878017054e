/*
 * Pairs a nullable brief string with nullable details; @Keep preserves both names.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class HairDressing(val brief: String?, val details: String?)
