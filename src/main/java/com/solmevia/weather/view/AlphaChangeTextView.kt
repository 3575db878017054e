/*
 * Text view that fades its text out and hands the replacement text to FadeInTextListener, which
 * listens on the fade animator. animPlaying is set to true at the start of each fade.
 */
package com.solmevia.weather.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class AlphaChangeTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    /**
     * Fades alpha from 1 to 0 over 100 ms. newText is handed to FadeInTextListener for when the fade
     * ends.
     */
    fun fadeOut(newText: String?) {
        animPlaying = true
        // A null newText becomes an empty string, so the listener always gets non-null text.
        val fadeInTextListener = FadeInTextListener(this, newText ?: "")
        val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 100
        animator.addListener(fadeInTextListener)
        animator.start()
    }

    var animPlaying: Boolean = false
}
