/*
 * Stateless, so one instance can serve any number of views.
 */
package com.solmevia.skydesign.bottompanel

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Takes every touch that reaches it, so touches on the panel never fall through to the mask.
 */
class ConsumeTouchListener : View.OnTouchListener {
    /**
     * Returning true also stops the view's own onTouchEvent from running, so clicks on the
     * attached view don't fire. The lint warning about that is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
