/*
 * Keeps no state and acts only on each scroll callback.
 */
package com.solmevia.skydesign.dialog

import androidx.recyclerview.widget.RecyclerView

/**
 * The recycler body's counterpart of [DividerScrollChangeListener]: the dividers follow the list's scroll position.
 */
internal class DialogScrollListener(private val container: SkyDialogContainerLayout) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The title divider shows once rows are hidden above, and the button divider while rows
        // remain below. Each is either fully shown or hidden, with no fade.
        container.titleDivider?.alpha = if (recyclerView.canScrollVertically(-1)) 1f else 0f
        container.buttonDivider?.alpha = if (recyclerView.canScrollVertically(1)) 1f else 0f
    }
}
