/*
 * The adapter wrapper calls this on every bind after resetting the builder to no menu and
 * unlocked, so anything left unset stays off.
 */
package swipe

import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder

/**
 * Sets up a row's swipe menu when the row is bound: its mode (none, one or two menus), lock and
 * the menus' icons.
 */
fun interface SwipeMenuCreator {
    fun onCreateMenu(builder: SwipeMenuBuilder, position: Int)
}
