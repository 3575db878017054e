/*
 * Two yes-or-no checks on a view, one per edge, which over-scroll code can ask before it moves the
 * view past that edge.
 */
package spring

import android.view.View

/**
 * Tells whether a view sits at an edge where over-scroll may start: canScrollUp at its start (a
 * pull down/right over-scrolls), canScrollDown at its end.
 */
interface OverScrollCallback {
    fun canScrollUp(view: View): Boolean
    fun canScrollDown(view: View): Boolean
}
