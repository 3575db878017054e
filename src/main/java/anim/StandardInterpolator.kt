/*
 * Wraps one fixed cubic-bezier PathInterpolator and forwards each input to it.
 */
package anim

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/**
 * The standard ease-in-out curve of the swipe menu's open, close and full-open slides.
 */
class StandardInterpolator : TimeInterpolator {
    /**
     * Control points (0.2, 0) and (0.1, 1): a gentle start, then most of the travel early.
     */
    private val curve = PathInterpolator(0.2f, 0f, 0.1f, 1f)

    override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)
}
