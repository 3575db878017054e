/*
 * Wraps one of two cubic-bezier PathInterpolators, picked once at construction by type.
 */
package anim

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/**
 * Curves by type: 0 a soft ease-out (the swipe menu's snap to small open), any other an even
 * ease-in-out (short slide and fade transitions).
 */
class CurveInterpolator(type: Int) : TimeInterpolator {
    private val curve = if (type == 0) {
        // Control points (0.25, 0.1) and (0.25, 1) make the curve rise fast and flatten early.
        PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    } else {
        // Points (0.33, 0) and (0.67, 1) are symmetric around the centre, so an input of 0.5 gives
        // 0.5.
        PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)
}
