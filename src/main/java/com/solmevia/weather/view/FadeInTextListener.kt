/*
 * Swaps a text view's text when another animation ends, then fades the view back in over 200 ms
 * with a linear alpha ramp from 0 to 1, handing that fade's end to ResetAnimPlayingListener so the
 * view's animPlaying flag is cleared.
 */
package com.solmevia.weather.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator

class FadeInTextListener(
    private val textView: AlphaChangeTextView,
    pendingText: String
) : Animator.AnimatorListener {
    private val pendingText: CharSequence = pendingText

    override fun onAnimationStart(animation: Animator) {
        // Nothing
    }

    /**
     * Android also calls this after a cancel, so the pending text is applied even when the earlier
     * animation is cut short.
     */
    override fun onAnimationEnd(animation: Animator) {
        textView.text = pendingText

        ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            addListener(ResetAnimPlayingListener(textView))
            start()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // Nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Nothing
    }
}
