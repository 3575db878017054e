/*
 * Tied to one panel at creation. Only the end of the animation acts.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import android.view.animation.Animation

/**
 * Ends SkyBottomPanel's exit: when the exit animation finishes, the panel is gone.
 */
class PanelExitListener(private val panel: SkyBottomPanel) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // Nothing to prepare: the panel stays as it is until the exit ends.
    }

    override fun onAnimationEnd(animation: Animation) {
        // GONE rather than INVISIBLE, so the panel also stops taking layout space.
        panel.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
        // The exit animation plays once.
    }
}
