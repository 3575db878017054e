/*
 * Forwards every interpolation to one fixed cubic Bézier curve.
 */
package interpolator

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/**
 * The curve of a dragged item's grow and bounce back: quick start, slight overshoot, soft settle.
 */
class ScaleInterpolator : TimeInterpolator {
    /**
     * A second control point at y 1.3 lifts the output above 1 before it ends at 1, which gives
     * the overshoot.
     */
    private val curve = PathInterpolator(0.3f, 0f, 0.2f, 1.3f)

    override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)
}
