/*
 * Wraps a single scrollable child inside a ViewPager2 and decides, per gesture, whether the child
 * or the pager gets the drag. It finds the nearest ViewPager2 ancestor and uses that pager's
 * orientation. When the child can scroll along that axis, it blocks ancestor interception on touch
 * down. On later moves it keeps the block or releases it based on the drag direction. The view
 * never claims events beyond the FrameLayout default.
 */
package com.solmevia.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Only the first child is ever checked for scrollability.
     */
    private fun getChild(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks up the parent chain and returns null when no ViewPager2 encloses this view.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View?
        }
        return v as? ViewPager2
    }

    /**
     * The sign is negated because a finger moving right or down scrolls content toward its start.
     * With dx = 40, sign gives 1, so canScrollHorizontally(-1) is asked.
     */
    fun canScrollInDirection(direction: Float, orientation: Int): Boolean {
        val signOfDirection = -sign(direction)
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> getChild()?.canScrollHorizontally(signOfDirection.toInt()) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> getChild()?.canScrollVertically(signOfDirection.toInt()) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // With no pager ancestor, the event is handled as a plain FrameLayout would handle it.
        val ori = getParentViewPager()?.orientation?: return super.onInterceptTouchEvent(e)

        // If the child cannot scroll either way along the pager axis, the pager is left to handle
        // the gesture untouched.
        if (canScrollInDirection(-1f, ori) || canScrollInDirection(1f, ori)) {
            if (e.action == MotionEvent.ACTION_DOWN) {
                lastTouchX = e.x
                lastTouchY = e.y
                // Blocking on down keeps the pager from taking the gesture before its direction is
                // known.
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (e.action == MotionEvent.ACTION_MOVE) {
                // lastTouch is only set on down, so each delta is measured from where the gesture
                // began.
                val dx = e.x - lastTouchX
                val dy = e.y - lastTouchY

                val isHorizontal = ori == ViewPager2.ORIENTATION_HORIZONTAL

                // Movement along the pager's axis counts at half weight
                val scaleX = if (isHorizontal) 0.5f else 1f
                val scaleY = if (isHorizontal) 1f else 0.5f

                val dxAbs = abs(dx) * scaleX
                val dyAbs = abs(dy) * scaleY

                val touchSlopFloat = touchSlop.toFloat()

                // Take a horizontal pager with slop 16, dx = 40 and dy = 10. Then dxAbs = 20 and
                // dyAbs = 10, and since 20 exceeds 16 a decision is made. While both stay at or
                // under the slop, the earlier block holds.
                if (dxAbs > touchSlopFloat || dyAbs > touchSlopFloat) {
                    // True when the drag runs mostly across the pager axis. Interception is then
                    // given back to the ancestors.
                    if (isHorizontal == (dyAbs > dxAbs)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Along the axis, the child keeps the drag only while it can still scroll
                        // that way. Once it reaches its end, the pager may take over and change
                        // page.
                        if (canScrollInDirection(if (isHorizontal) dx else dy, ori))
                            parent.requestDisallowInterceptTouchEvent(true)
                        else
                            parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
