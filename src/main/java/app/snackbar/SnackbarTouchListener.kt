package app.snackbar

import android.view.MotionEvent
import android.view.View

class SnackbarTouchListener(private val snackbar: SkySnackBar) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Action 1 is MotionEvent.ACTION_UP; returning true consumes every touch event.
        if (event.action == 1) {
            snackbar.a(3)
        }
        return true
    }
}
