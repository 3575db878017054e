/*
 * Sets only the top padding to the status-bar inset on each dispatch and passes the insets on
 * unconsumed.
 */
package insets

import android.view.View
import android.view.WindowInsets

/**
 * Gives the view a top padding as tall as the status bar, keeping its other paddings.
 */
class TopInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val top = insets.getInsets(WindowInsets.Type.statusBars()).top
        // Top is replaced, not added to, so a second dispatch with the same insets leaves the same
        // padding.
        v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
        return insets
    }
}
