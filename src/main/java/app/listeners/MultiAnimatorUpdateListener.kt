/*
 * Routes ValueAnimator frames to one of three targets by action code. Action 0 sets a holder's
 * fade view alpha, action 1 lets SwipeMenuLayout scroll its menus from the animator, and any other
 * value passes an integer alpha to an AlphaTouchEffect. The target must match the action, or the
 * cast fails on the first frame.
 */
package app.listeners

import android.animation.ValueAnimator
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuLayout
import touch.effect.AlphaTouchEffect

class MultiAnimatorUpdateListener(
    val target: Any,
    val action: Int,
) : ValueAnimator.AnimatorUpdateListener {

    private fun MultiAnimatorUpdateListener.updateFadeAlpha(animation: ValueAnimator) {
        val holder = target as FadeItemHolder
        // This is a hard cast, so action 0 needs an animator that produces Float values.
        val alpha = animation.animatedValue as Float
        holder.fadeView.alpha = alpha
    }

    private fun MultiAnimatorUpdateListener.updateSwipeMenu(animation: ValueAnimator) {
        val layout = target as SwipeMenuLayout
        SwipeMenuLayout.scrollMenusOnly(layout, animation)
    }

    private fun MultiAnimatorUpdateListener.updateTouchAlpha(animation: ValueAnimator) {
        val effect = target as AlphaTouchEffect
        // A non-Int animated value becomes alpha 0 instead of throwing.
        effect.applyAlpha(animation.animatedValue as? Int ?: 0)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (action) {
            0 -> updateFadeAlpha(animation)
            1 -> updateSwipeMenu(animation)
            else -> updateTouchAlpha(animation)
        }
    }
}
