/*
 * SwipeAdapterWrapper passes the row's binding adapter position as read at tap time, together with
 * the tapped item view.
 */
package swipe

import android.view.View

/**
 * Told of a tap on a row of the swipe list.
 */
fun interface OnItemClickListener {
    fun onItemClick(position: Int, view: View)
}
