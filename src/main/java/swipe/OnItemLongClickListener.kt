/*
 * SwipeAdapterWrapper passes the row's item view, then its menu content view or the item view
 * again, then the position.
 */
package swipe

import android.view.View

/**
 * Told of a long press on a row (view) and its content (child); true consumes it.
 */
fun interface OnItemLongClickListener {
    fun onItemLongClick(view: View, child: View, position: Int): Boolean
}
