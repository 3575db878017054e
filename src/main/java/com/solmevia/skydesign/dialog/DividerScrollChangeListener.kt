/*
 * On every scroll of the body, sets each divider's alpha to 1 or 0; a divider missing from the
 * container is skipped.
 */
package com.solmevia.skydesign.dialog

import androidx.core.widget.NestedScrollView

/**
 * Shows the title divider while the dialog body is scrolled down from its top, and the button divider
 * while more of it lies below.
 */
internal class DividerScrollChangeListener(private val container: SkyDialogContainerLayout) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // -1 asks whether the body can scroll up and 1 whether it can scroll down; changing alpha
        // leaves the layout untouched.
        container.titleDivider?.alpha = if (v.canScrollVertically(-1)) 1f else 0f
        container.buttonDivider?.alpha = if (v.canScrollVertically(1)) 1f else 0f
    }
}
