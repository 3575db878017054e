package touch

import androidx.recyclerview.widget.RecyclerView

/**
 * Moves a dragged row over another in the data; returns true when it moved (and the adapter was
 * told).
 */
fun interface OnItemMoveListener {
    fun onItemMove(from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean
}
