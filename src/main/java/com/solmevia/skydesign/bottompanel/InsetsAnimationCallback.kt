/*
 * Called on every frame of an insets animation with the insets at that moment. DISPATCH_MODE_STOP
 * keeps these callbacks from reaching the panel's children.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation

/**
 * Lifts the panel's coordinator with the keyboard while it slides in or out, by the part of the
 * keyboard above the navigation bar.
 */
class InsetsAnimationCallback(private val dialog: SkyBottomPanelDialog) :
    WindowInsetsAnimation.Callback(DISPATCH_MODE_STOP) {

    override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
        val ime = insets.getInsets(WindowInsets.Type.ime()).bottom
        val navigationBars = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        (dialog.panel?.parent as? View)?.translationY = -maxOf(0, ime - navigationBars).toFloat()
        // The insets are returned unchanged.
        return insets
    }
}
