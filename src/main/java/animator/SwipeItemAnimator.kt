/*
 * DefaultItemAnimator that always animates a change on the existing row view.
 */
package animator

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the swipe list: the default add/remove/move animations, but a change keeps the
 * same row view, so a row whose swipe menu is scrolled open is not cross-faded with a copy.
 */
class SwipeItemAnimator : DefaultItemAnimator() {
    /**
     * Returns true whatever the payloads are, so no second holder is created for a change.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean = true
}
