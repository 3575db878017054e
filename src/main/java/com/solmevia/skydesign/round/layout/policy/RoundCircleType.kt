/*
 * Two outline kinds, each keyed by the integer the attribute stores.
 */
package com.solmevia.skydesign.round.layout.policy

/**
 * The outline a round view clips to; value is the roundType attribute's value.
 */
enum class RoundCircleType(val value: Int) {
    ROUND_RECT(0),
    PATH_STRING(1),
}
