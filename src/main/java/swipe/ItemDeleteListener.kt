/*
 * SwipeAdapterWrapper hands the same instance to every bound row, so each call identifies its row
 * by the layout and position arguments.
 */
package swipe

import com.solmevia.skydesign.swiperecyclerview.SwipeMenuLayout

/**
 * Told when a row with an unlocked menu is swiped past half its width.
 */
fun interface ItemDeleteListener {
    fun onItemDelete(layout: SwipeMenuLayout, position: Int, menuLocked: Boolean)
}
