/*
 * Forwards each animation frame to a ScaleTouchEffect by passing the animator's current value to
 * applyScale. The value is read as a Float, so the animator must run on float values.
 */
package updaters

import android.animation.ValueAnimator
import touch.effect.ScaleTouchEffect

/**
 * Applies each frame of a scale touch effect's press or release animator (action 1, the only one
 * used) to its view.
 */
class ScaleUpdateListener(
    val effect: ScaleTouchEffect,
    val action: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        effect.applyScale(animation.animatedValue as Float)
    }
}
