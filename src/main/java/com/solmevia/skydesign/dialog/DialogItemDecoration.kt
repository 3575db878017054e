/*
 * Reads both gaps from dimension resources once, at construction.
 */
package com.solmevia.skydesign.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R

/**
 * Leaves a gap above the first of [itemCount] rows of a recycler body and below the last one.
 */
internal class DialogItemDecoration(recyclerView: RecyclerView, private val itemCount: Int) : RecyclerView.ItemDecoration() {
    private val topGap = recyclerView.resources.getDimensionPixelSize(R.dimen.sky_dialog_custom_area_top_gap)
    private val bottomGap = recyclerView.resources.getDimensionPixelSize(R.dimen.sky_dialog_button_panel_divider_margin_top)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1), returned for a view being removed, matches neither check below.
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.top = topGap
        // With itemCount 1, the single row gets both gaps. itemCount is fixed, so if the adapter
        // grows, the bottom gap stays on the old last row.
        if (position == itemCount - 1) outRect.bottom = bottomGap
    }
}
