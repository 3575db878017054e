/*
 * Dismisses the snackbar as a manual dismissal when a touch is released.
 */
package app.snackbar

import android.view.MotionEvent
import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

class SnackbarTouchListener(private val snackbar: SkySnackBar) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Returning true consumes every touch event.
        if (event.action == MotionEvent.ACTION_UP) {
            // Only `ACTION_UP` dismisses, so a press followed by a cancel leaves the snackbar
            // shown.
            snackbar.dismissWithEvent(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL)
        }
        return true
    }
}
