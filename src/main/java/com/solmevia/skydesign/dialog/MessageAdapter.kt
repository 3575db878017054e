/*
 * A fixed single-item adapter whose one view holder wraps the given TextView, so the message
 * scrolls as the list's first row.
 */
package com.solmevia.skydesign.dialog

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row holding the dialog's message, so it scrolls with the recycler body below it.
 */
internal class MessageAdapter(private val message: TextView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Item views of a RecyclerView carry RecyclerView.LayoutParams; the message takes the
        // list's full width and its own text height.
        message.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return object : RecyclerView.ViewHolder(message) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row is the message view itself, which already holds its text.
    }
}
