/*
 * Gives the round image view the same touch-effect hooks as the button. A pressed change reaches
 * the effect, the effect is drawn over the foreground, it gets the context on attach and it is
 * reset on detach. The two-argument constructor made by @JvmOverloads passes defStyleAttr 0.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView
import touch.effect.TouchEffectBinder

/**
 * Round-cornered image view with the press effect its attributes pick (alpha, scale or engine).
 */
open class SkyTouchEffectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : SkyRoundCircleImageView(context, attrs, defStyleAttr) {

    private var touchEffectHelper: TouchEffectBinder? = TouchEffectBinder(this, attrs)

    override fun setPressed(pressed: Boolean) {
        // Only a real change of pressed state reaches the effect.
        if (pressed != isPressed) touchEffectHelper?.effect?.isPressed = pressed
        super.setPressed(pressed)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        touchEffectHelper?.effect?.draw(this, canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        touchEffectHelper?.effect?.attachContext(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        touchEffectHelper?.effect?.reset()
    }
}
