/*
 * Fixes the integer code under which each press effect is stored in the view attribute.
 */
package com.solmevia.skydesign.toucheffect.effect

/**
 * The press effect of a touch-effect view; value is the touchEffectType attribute's value.
 */
enum class SkyTouchEffectType(val value: Int) {
    ALPHA_TYPE(0),
    SCALE_TYPE(1),
    ENGINE_TYPE(2),
}
