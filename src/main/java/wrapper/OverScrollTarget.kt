/*
 * Tracks the view an over-scroll layout translates and decides whether the view under the finger
 * has reached an edge. The layout attaches its ref, which supplies the orientation, and optionally
 * a callback or checker. findTouchChild picks the view under the touch point. canScrollUp and
 * canScrollDown then ask the callback if one is set, and otherwise use the platform's scroll
 * checks along the layout's orientation. updateTranslation moves the target vertically by the
 * over-scroll offset.
 */
package wrapper

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.solmevia.skydesign.overscroll.OverScrollChecker
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import spring.OverScrollCallback

/**
 * The child an over-scroll layout moves (target), with the scrollable view last touched inside
 * it (touchChild), whose edges decide when over-scroll may start.
 */
class OverScrollTarget(view: View) {
    val target: View? = view
    /**
     * When null, the edge checks fall back to target.
     */
    var touchChild: View? = null
    val touchState = TouchState()
    /**
     * When set, its answer alone decides the edge checks. attachCallback and setOverScrollChecker
     * both write this field, so the later call wins.
     */
    private var callback: OverScrollCallback? = null
    /**
     * Only its layout's orientation is read here; without a ref, or in vertical layouts, the
     * vertical checks are used.
     */
    private var ref: SkyOverScrollLayout.OverScrollRef? = null

    /** Where the last touch went down, in the target's coordinates (null when on the target). */
    class TouchState {
        var touchPoint: PointF? = null
    }

    /** The touched view (or the target) is at its start edge. */
    fun canScrollUp(): Boolean {
        val view = touchChild ?: target ?: return false
        // A callback's answer replaces the platform check. For example, a list at its top has
        // canScrollVertically(-1) false, so this returns true.
        return callback?.canScrollUp(view) ?: !canScroll(view, -1)
    }

    /** The touched view (or the target) is at its end edge. */
    fun canScrollDown(): Boolean {
        val view = touchChild ?: target ?: return false
        return callback?.canScrollDown(view) ?: !canScroll(view, 1)
    }

    /**
     * Follows the View.canScroll* convention: direction -1 asks about the start edge and 1 about
     * the end edge.
     */
    private fun canScroll(view: View, direction: Int): Boolean =
        if (ref?.layout?.getOrientation() == LinearLayout.HORIZONTAL) {
            view.canScrollHorizontally(direction)
        } else {
            view.canScrollVertically(direction)
        }

    fun attachCallback(callback: OverScrollCallback?) {
        this.callback = callback
    }

    fun setOverScrollChecker(checker: OverScrollChecker) {
        this.callback = checker
    }

    fun attachRef(ref: SkyOverScrollLayout.OverScrollRef) {
        this.ref = ref
    }

    fun updateTranslation(offset: Int) {
        target?.translationY = offset.toFloat()
    }

    companion object {
        /**
         * The deepest view under point (in root's coordinates) that scrolls or takes nested
         * scrolls, else root itself. current, when it still qualifies under the point, is kept.
         */
        fun findTouchChild(root: View?, point: PointF, current: View): View? {
            if (root == null) return null
            // current is kept only if it is not root, still holds the point and still scrolls;
            // otherwise the tree is searched again from root.
            if (current !== root && contains(root, current, point.x, point.y) && scrolls(current)) {
                return current
            }
            // deepest also tests root itself, and the elvis falls back to root, so the result is
            // null only when root is null.
            return deepest(root, point.x, point.y) ?: root
        }

        /**
         * A view with nested scrolling enabled counts even when it cannot currently move in any
         * direction.
         */
        private fun scrolls(view: View): Boolean =
            ViewCompat.isNestedScrollingEnabled(view) || view.canScrollVertically(1) || view.canScrollVertically(-1) ||
                view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)

        private fun deepest(view: View, x: Float, y: Float): View? {
            if (view is ViewGroup) {
                // Walks the children from last to first, the last being drawn on top in default
                // order, so overlapping siblings resolve to the upper one.
                for (i in view.childCount - 1 downTo 0) {
                    val child = view.getChildAt(i)
                    // Maps the point into the child's space by adding the parent's scroll and
                    // subtracting the child's offset. For example, y 300 in a parent scrolled by
                    // 200, hitting a child with top 450, gives cy 50.
                    val cx = x + view.scrollX - child.left
                    val cy = y + view.scrollY - child.top
                    // Only layout bounds and scroll are used, and children that are not VISIBLE
                    // are skipped. The bounds are half-open, so a point on the right or bottom
                    // edge misses.
                    if (child.visibility == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.width && cy < child.height) {
                        // The first hit child that holds a scrolling view returns at once;
                        // otherwise the loop goes on to the siblings below it.
                        deepest(child, cx, cy)?.let { return it }
                    }
                }
            }
            // Reached only when no child qualified, so a deeper scrolling view always wins over
            // its ancestors.
            return if (scrolls(view)) view else null
        }

        /** Whether the descendant's bounds hold the root-relative point. */
        private fun contains(root: View, descendant: View, x: Float, y: Float): Boolean {
            var left = 0f
            var top = 0f
            var view: View = descendant
            // Sums each view's offset, minus its parent's scroll, up to root. This gives
            // descendant's left and top in root coordinates, the inverse of the mapping in
            // deepest.
            while (view !== root) {
                left += view.left
                top += view.top
                // A view that is not under root runs out of View parents, and the point then
                // counts as outside.
                val parent = view.parent as? View ?: return false
                left -= parent.scrollX
                top -= parent.scrollY
                view = parent
            }
            return x >= left && y >= top && x < left + descendant.width && y < top + descendant.height
        }
    }
}
