/*
 * Dims the given TextView to half alpha on any touch event and restores full opacity on release or
 * cancel.
 */
package app.snackbar

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class AlphaTouchListener(private val view: TextView) : View.OnTouchListener {
	override fun onTouch(v: View?, event: MotionEvent): Boolean {
		view.alpha = when (event.action) {
			MotionEvent.ACTION_UP,
			MotionEvent.ACTION_CANCEL -> 1.0f
			else -> 0.5f
		}
		// Returning false leaves the event unconsumed, so normal click handling still runs.
		return false
	}
}
