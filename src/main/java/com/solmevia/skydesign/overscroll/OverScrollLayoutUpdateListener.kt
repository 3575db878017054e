/*
 * Forwards each frame value of a dynamic animation to the layout's over-scroll listeners; the
 * animation reference and velocity are ignored.
 */
package com.solmevia.skydesign.overscroll

import androidx.dynamicanimation.animation.DynamicAnimation

internal class OverScrollLayoutUpdateListener(
    private val layout: SkyOverScrollLayout
) : DynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(
        animation: DynamicAnimation<*>?,
        value: Float,
        velocity: Float
    ) {
        layout.notifyOverScrollListeners(value)
    }
}
