/*
 * Wraps a rounded text view with a swappable touch effect held by a binder. Pressed-state changes,
 * foreground drawing and window attach and detach are all forwarded to that effect. Every forward
 * uses a null-safe chain, so nothing happens until an effect is set.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.solmevia.skydesign.round.layout.SkyRoundCircleTextView
import touch.effect.TouchEffect
import touch.effect.TouchEffectBinder

open class SkyTouchEffectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : SkyRoundCircleTextView(context, attrs, defStyleAttr) {

    private var touchEffectHelper: TouchEffectBinder? = TouchEffectBinder(this, attrs)

    override fun setPressed(pressed: Boolean) {
        // The check must run before super.setPressed, because afterwards isPressed already equals
        // pressed and no change would be seen; repeated calls with the same state are not
        // forwarded.
        if (pressed != isPressed) touchEffectHelper?.effect?.isPressed = pressed
        super.setPressed(pressed)
    }

    final override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // The effect is drawn after the base foreground, so it paints on top of it.
        touchEffectHelper?.effect?.draw(this, canvas)
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        touchEffectHelper?.effect?.attachContext(context)
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The effect is reset on detach so that a view reattached later starts from a clean state.
        touchEffectHelper?.effect?.reset()
    }

    fun setTouchEffect(touchEffect: TouchEffect?) {
        touchEffectHelper?.effect = touchEffect
    }

    fun setTouchEffectEnable(enable: Boolean) {
        touchEffectHelper?.effect?.isEnable = enable
    }

    fun setTouchEffectAnimScale(byScale: Float) {
        touchEffectHelper?.effect?.scale = byScale
    }

    fun setEffectDrawable(drawable: Drawable?) {
        touchEffectHelper?.effect?.drawable = drawable
    }

}
