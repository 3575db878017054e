/*
 * Clears an AlphaChangeTextView's animPlaying flag when the animation it listens to reaches its
 * end.
 */
package com.solmevia.weather.view

import android.animation.Animator

class ResetAnimPlayingListener(private val view: AlphaChangeTextView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Nothing
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animPlaying = false
    }

    override fun onAnimationCancel(animation: Animator) {
        // Nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Nothing
    }
}
