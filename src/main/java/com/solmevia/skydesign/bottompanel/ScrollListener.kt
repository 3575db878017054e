/*
 * Recomputes the position code on every scroll event and writes it into the behavior's shared map.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View

/**
 * Keeps the behavior's code for a scrolling child up to date: 1 at its top (a downward drag moves
 * the panel), 3 at its bottom (an upward drag moves the panel), 2 in between (the child scrolls).
 */
class ScrollListener(private val behavior: SkyBottomPanelBehavior<*>) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val code = when {
            // The top is checked first, so a child too short to scroll either way gets 1.
            !v.canScrollVertically(-1) -> 1
            !v.canScrollVertically(1) -> 3
            else -> 2
        }
        // Keys are weak references matched by identity. A view that isn't in the map, or whose
        // reference was cleared, changes nothing.
        val key = behavior.scrollChildMap.keys.firstOrNull { it.get() === v } ?: return
        behavior.scrollChildMap[key] = code
    }
}
