/*
 * Sets up a LinearLayoutManager, horizontal padding and a MultiChoice adapter over the items.
 * setCustomAdapter swaps in another adapter, and setDialogMessage puts a MessageAdapter in front
 * of whichever one is current, using a ConcatAdapter. Order matters: a custom adapter set after
 * setDialogMessage replaces the combined adapter and drops the message row. The choice limit and
 * callback act only on the MultiChoice adapter.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import choice.MultiChoiceCallback
import com.solmevia.weather.R

/**
 * Recycler body of a Sky dialog: the [items] as checkable rows (or a custom adapter), with the
 * dialog's message as the first row when it has one, capped in height.
 */
internal open class SkyDialogRecyclerview<T>(context: Context, items: List<T>) : RecyclerView(context) {

    /**
     * Kept even after a custom adapter replaces it, since setChoiceLimit and
     * setMultiChoiceCallback still act on it.
     */
    private val choiceAdapter: MultiChoice<T> = MultiChoice(items)

    private val horizontalMargin: Int =
        resources.getDimensionPixelSize(R.dimen.sky_dialog_content_horizontal_margin)

    private var customAdapter: Adapter<*>? = null

    private var maxHeightPx: Float = resources.getDimension(R.dimen.sky_alert_dialog_list_view_max_height)

    init {
        layoutManager = LinearLayoutManager(context)
        setPaddingRelative(horizontalMargin, 0, horizontalMargin, 0)
        adapter = choiceAdapter
    }

    /**
     * The cap starts at the default list maximum height; setMaxHeight changes it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height is ignored and replaced by an AT_MOST cap, truncated from the float.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                maxHeightPx.toInt(),
                View.MeasureSpec.AT_MOST
            )
        )
    }

    fun setChoiceLimit(limit: Int) {
        this.choiceAdapter.apply {
            // Throws IllegalArgumentException when the limit is below the current checked count.
            // With 2 rows checked, a limit of 1 throws and a limit of 2 is accepted.
            require(limit >= checkedCount) { "default checked size:$checkedCount must less than limit:$limit" }
            choiceLimit = limit
        }
    }

    fun setCustomAdapter(adapter: Adapter<*>?) {
        customAdapter = adapter
        setAdapter(adapter)
    }

    fun setDialogMessage(tvMessage: TextView) {
        val adapter: Adapter<*> = MessageAdapter(tvMessage)
        setAdapter(
            customAdapter?.let {
                // The message row comes first, followed by the custom adapter if one was set, or
                // else the choice rows.
                ConcatAdapter(adapter, it)
            } ?: ConcatAdapter(adapter, choiceAdapter)
        )
    }

    fun setMaxHeight(@DimenRes maxHeightRes: Int?) {
        // A null or ID_NULL id falls back to the default cap.
        val customMaxHeightPx = maxHeightRes?.takeIf {
            it != Resources.ID_NULL
        }?.let {
            this.resources.getDimension(it)
        } ?: this.resources.getDimension(
            R.dimen.sky_alert_dialog_list_view_max_height
        )
        this.maxHeightPx = customMaxHeightPx
        // requestLayout makes the next measure use the new cap.
        requestLayout()

    }

    fun setMultiChoiceCallback(callback: MultiChoiceCallback<T>) {
        // The callback goes to the choice adapter only, so rows from a custom adapter do not
        // trigger it.
        this.choiceAdapter.callback = callback
    }
}
