package touch

import androidx.recyclerview.widget.RecyclerView

/**
 * The directions a row may be dragged in (ItemTouchHelper.UP/DOWN/LEFT/RIGHT flags); 0 keeps it
 * in place.
 */
fun interface OnItemMovementListener {
    fun getDragFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int
}
