/*
 * Gives every frame value of the animation to the recycler view's over-scroll listeners, so they
 * see only the position and never the velocity.
 */
package com.solmevia.skydesign.overscroll

import androidx.dynamicanimation.animation.DynamicAnimation

/**
 * [RecyclerOverScrollUpdateListener] 作用：
 *  - 监听到动画变化, 将变化的 value 交给 recyclerView 来处理
 */
internal class RecyclerOverScrollUpdateListener(
    private val recyclerView: SkyOverScrollRecyclerView,
) : DynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
        recyclerView.notifyOverScrollListeners(value)
    }
}
