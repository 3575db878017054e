/*
 * Overwrites a view's padding with the system-bar insets on every dispatch and passes the insets
 * on unchanged.
 */
package insets

import android.view.View
import android.view.WindowInsets

/**
 * Pads a view by the system bars' insets, so an edge-to-edge screen keeps its content clear of
 * them.
 */
class ApplyInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val bars = insets.getInsets(WindowInsets.Type.systemBars())
        // All four paddings are replaced, so padding from the layout is lost; repeated dispatches
        // set the same values instead of adding up.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        // Returned unconsumed, so child views still receive the same insets.
        return insets
    }
}
