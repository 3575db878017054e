/*
 * Sends touch events to a view with one shared down time, so MOVE and UP events belong to the last
 * DOWN. One Finger drives one gesture at a time, and an event sent before any DOWN uses a down
 * time of 0.
 */
package com.solmevia.skydesign

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Touches a view as one finger does: each event is dated now and tied to the last down; 10 ms pass after each. */
class Finger {
    private var down = 0L

    fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) down = t
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0))
        // Moving the main looper forward 10 ms lets time-based callbacks, such as frames and
        // long-press timers, run between events.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
    }
}
