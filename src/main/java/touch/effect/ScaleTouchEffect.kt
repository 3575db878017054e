/*
 * Shrinks the view while it is pressed and restores it on release, animating scaleX and scaleY
 * together. init reads the pressed scale from the styled attributes, with a default of 0.9. It
 * then builds a 150 ms press animator from 1 to that scale and a 200 ms release animator back to
 * 1. reset cancels both animators and snaps the view back to full size.
 */
package touch.effect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import interpolators.PressInterpolator
import interpolators.ReleaseInterpolator
import updaters.ScaleUpdateListener

class ScaleTouchEffect(view: View) : TouchEffect(view) {

    override fun reset() {
        super.reset()
        applyScale(1f)
    }

    override fun draw(view: View, canvas: Canvas) {
        // No drawing code needed for scale effect
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, com.google.gson.internal.Styleables.SKY_TOUCH_EFFECT)
        scale = typedArray.getFloat(0, 0.9f)
        typedArray.recycle()

        // Initialize the scaling animators
        pressAnimator = ValueAnimator.ofFloat(1f, scale).apply {
            duration = 150
            interpolator = PressInterpolator()
            addUpdateListener(ScaleUpdateListener(this@ScaleTouchEffect, 1))
        }

        releaseAnimator = ValueAnimator.ofFloat(scale, 1f).apply {
            duration = 200
            interpolator = ReleaseInterpolator()
            addUpdateListener(ScaleUpdateListener(this@ScaleTouchEffect, 1))
        }
    }

    fun applyScale(scaleValue: Float) {
        // Does nothing if the view has been garbage-collected, since only a weak reference is
        // held.
        viewRef.get()?.let {
            it.scaleX = scaleValue
            it.scaleY = scaleValue
        }
    }
}
