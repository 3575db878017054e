/*
 * Does nothing for any type but 2, and for type 2 only when second is a TextView.
 */
package tasks

import android.view.Gravity
import android.widget.TextView

/**
 * A Runnable whose type picks the work. Type 2, posted by the dialog layout with (config, message
 * view): a message that fits on one line is centred, a longer one starts at the side.
 */
class MessageGravityTask(private val type: Int, private val first: Any, private val second: Any?) : Runnable {
    override fun run() {
        if (type == 2) {
            val message = second as? TextView ?: return
            // lineCount is 0 before the view has a layout, which also centres; running as a posted
            // task gives layout a chance to happen first.
            message.gravity = if (message.lineCount <= 1) Gravity.CENTER_HORIZONTAL else Gravity.START
        }
    }
}
