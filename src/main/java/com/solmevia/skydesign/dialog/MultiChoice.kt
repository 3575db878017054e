/*
 * Taps go through toggle. It edits a sorted set of checked positions, rebinds that row and passes
 * the checked items to the callback in list order.
 */
package com.solmevia.skydesign.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import choice.MultiChoiceCallback
import java.util.TreeSet

/**
 * Checkable rows of a recycler body: a tap toggles a row, at most [choiceLimit] rows are checked
 * (0 = no limit), and each change reports the checked items.
 */
internal class MultiChoice<T>(private val items: List<T>) : RecyclerView.Adapter<MultiChoice.Holder>() {
    private val checked = TreeSet<Int>()
    var choiceLimit = 0
    var callback: MultiChoiceCallback<T>? = null

    val checkedCount: Int
        get() = checked.size

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.row.text = items[position].toString()
        holder.row.isChecked = position in checked
        // The position is read at tap time, so a recycled holder toggles the row it now shows. It
        // is -1 once the row is gone, and toggle ignores that.
        holder.row.setOnClickListener { toggle(holder.bindingAdapterPosition) }
    }

    fun toggle(position: Int) {
        if (position < 0) return
        if (!checked.remove(position)) {
            // Only adding is limited. With limit 2 and two rows checked, a third tap returns here,
            // while unchecking always goes through; a limit of 0 never lies in 1..size.
            if (choiceLimit in 1..checked.size) return
            checked.add(position)
        }
        notifyItemChanged(position)
        callback?.onChoiceChanged(checked.map { items[it] })
    }
}
