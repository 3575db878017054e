/*
 * Picks one of two fixed cubic Bézier curves once at construction and forwards every interpolation
 * to it.
 */
package interpolator

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/**
 * Easing curves by type: 0 the standard ease-in-out (height changes), any other a strong
 * ease-out (elements sliding in).
 */
class EasingInterpolator(type: Int) : TimeInterpolator {
    /**
     * The four numbers are the control points (x1, y1, x2, y2) of a curve from (0,0) to (1,1);
     * type 0 picks the first, every other value, negative ones included, the second.
     */
    private val curve = if (type == 0) {
        PathInterpolator(0.4f, 0f, 0.2f, 1f)
    } else {
        PathInterpolator(0.2f, 0f, 0f, 1f)
    }

    override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)
}
