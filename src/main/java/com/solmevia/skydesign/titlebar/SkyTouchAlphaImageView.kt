/*
 * Sets the image's alpha from its drawable state whenever that state changes. Pressed shows
 * pressedAlpha and anything else shows unPressedAlpha, and each setter applies the rule again at
 * once. With the effect off, the view's alpha is left as it was last set.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Title bar button image that dims to the pressed alpha while pressed, when the effect is on.
 */
class SkyTouchAlphaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var pressedAlpha = 0.4f
    private var unPressedAlpha = 1.0f
    private var pressEffectEnable = true

    fun setPressedAlpha(alpha: Float) {
        pressedAlpha = alpha
        refreshAlpha()
    }

    fun setUnPressedAlpha(alpha: Float) {
        unPressedAlpha = alpha
        refreshAlpha()
    }

    fun setPressEffectEnable(enable: Boolean) {
        pressEffectEnable = enable
        refreshAlpha()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        refreshAlpha()
    }

    /**
     * Example: with the effect on, the view pressed and pressedAlpha 0.4, alpha becomes 0.4.
     * Turning the effect off while pressed leaves 0.4 in place, because the disabled branch writes
     * nothing.
     */
    private fun refreshAlpha() {
        if (pressEffectEnable) {
            // The button frame around the image takes the touch; the title bar layout passes its
            // pressed state down with duplicateParentState.
            val pressed = drawableState.contains(android.R.attr.state_pressed)
            alpha = if (pressed) pressedAlpha else unPressedAlpha
        }
    }
}
