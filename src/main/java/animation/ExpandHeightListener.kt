/*
 * Update listener that writes each animated value into the view's layout height.
 */
package animation

import android.animation.ValueAnimator
import android.view.View

/**
 * Sets the view's height to each Int value of an expanding animation; [action] is the caller's tag.
 */
class ExpandHeightListener(private val view: View, private val action: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = view.layoutParams
        // Needs an Int-valued animator, as from ValueAnimator.ofInt.
        params.height = animation.animatedValue as Int
        // Setting layoutParams back is what makes the view lay out again at the new height.
        view.layoutParams = params
    }
}
