/*
 * SwipeAdapterWrapper calls it only while full open is enabled, passing the row's layout as
 * touchView and true.
 */
package swipe

import android.view.View

/**
 * Told when a row is swiped all the way open (the full swipe that removes it).
 */
fun interface OnItemFullOpenListener {
    fun onItemFullOpen(touchView: View, position: Int, full: Boolean)
}
