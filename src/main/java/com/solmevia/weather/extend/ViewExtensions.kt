/*
 * Adds a debounced click listener to View, timed with the monotonic elapsed-realtime clock.
 */
package com.solmevia.weather.extend

import android.os.SystemClock
import android.view.View

private const val SAFE_CLICK_INTERVAL_MS = 500L

/**
 * Sets a click action that ignores a second tap within half a second of the last one.
 */
fun View.setSafeClickListener(action: (View) -> Unit) {
    // Each listener keeps its own last-click time, captured by the lambda. It starts at 0, so the
    // first tap passes.
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // Example: taps at 1000, 1300 and 1600 ms run the action at 1000 and 1600. The 1300 tap is
        // dropped and does not move lastClickTime.
        if (now - lastClickTime >= SAFE_CLICK_INTERVAL_MS) {
            lastClickTime = now
            action(view)
        }
    }
}
