/*
 * Shows a touch highlight by fading a drawable's alpha. Pressing runs a 50 ms linear fade from 0
 * to 255, and releasing runs a 300 ms fade back to 0 with a separate interpolator. The base class
 * builds these animators through init and setupAnimators, and it starts or cancels them when the
 * pressed state changes. Both update listeners are bound to this effect. applyAlpha sets the
 * drawable's alpha and redraws the view, and draw stretches the drawable over the whole view.
 */
package touch.effect

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import app.listeners.MultiAnimatorUpdateListener
import interpolators.FadeOutInterpolator

class AlphaTouchEffect(view: View) : TouchEffect(view) {

    private val linearInterpolator = LinearInterpolator()
    private val fadeOutInterpolator = FadeOutInterpolator()
    private val maxAlpha = 255
    private val fadeInDuration = 50L
    private val fadeOutDuration = 300L

    override fun reset() {
        super.reset()
        applyAlpha(0)
    }

    override fun draw(view: View, canvas: Canvas) {
        background?.let {
            // Nothing is painted while idle, because setDrawable, setupAnimators and reset all
            // leave the alpha at 0.
            if (it.alpha == 0) return  // Skip if alpha is 0
            it.setBounds(0, 0, view.width, view.height)
            it.draw(canvas)
        }
    }

    override fun setupAnimators() {
        background?.alpha = 0  // Initialize alpha
        pressAnimator = ValueAnimator.ofInt(0, maxAlpha).apply {
            duration = fadeInDuration
            interpolator = linearInterpolator
            addUpdateListener(MultiAnimatorUpdateListener(this@AlphaTouchEffect, 2))
        }
        releaseAnimator = ValueAnimator.ofInt(maxAlpha, 0).apply {
            duration = fadeOutDuration
            interpolator = fadeOutInterpolator
            addUpdateListener(MultiAnimatorUpdateListener(this@AlphaTouchEffect, 2))
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        drawable?.alpha = 0
        background = drawable
    }

    fun applyAlpha(alpha: Int) {
        background?.alpha = alpha
        viewRef.get()?.invalidate()
    }
}
