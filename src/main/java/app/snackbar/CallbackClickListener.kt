/*
 * Adapts a Kotlin lambda to a click listener, ignoring the clicked view.
 */
package app.snackbar

import android.view.View

class CallbackClickListener(private val callback: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = callback()
}
