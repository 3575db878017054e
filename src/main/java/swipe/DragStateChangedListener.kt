/*
 * Reacts only to the drag state: when any row is picked up, whichever row currently has an open
 * menu gets it closed. All other states leave menus alone.
 */
package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView

/**
 * Closes the list's open swipe menu when a row starts being dragged. Equal per list, so the list
 * can hand a new one on every touch without piling them up.
 */
data class DragStateChangedListener(val recyclerView: SkySwipeRecyclerView) : touch.ItemStateChangedListener {
    override fun onItemStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val opened = recyclerView.mOpenedMenuLayout
            // mOpenedMenuLayout may still be set while its content is already closed, so closeMenu
            // runs only when the content is open.
            if (opened != null && opened.isContentOpen) {
                opened.closeMenu()
            }
        }
    }
}
