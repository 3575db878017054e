/*
 * Called by ItemTouchHelperManager for either drag helper, once on pick-up and once on release;
 * the holder is declared nullable.
 */
package touch

import androidx.recyclerview.widget.RecyclerView

/**
 * Told when a row starts being dragged (ItemTouchHelper.ACTION_STATE_DRAG) and when it is let go
 * (ACTION_STATE_IDLE, with the released row).
 */
fun interface ItemStateChangedListener {
    fun onItemStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
}
