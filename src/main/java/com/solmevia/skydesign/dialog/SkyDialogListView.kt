/*
 * A ListView with no dividers that caps its height and takes part in nested scrolling. Each
 * NestedScrollingChild method forwards to a NestedScrollingChildHelper made for this view, which
 * sends scroll and fling events to a nested-scrolling parent. onMeasure swaps the parent's height
 * spec for an AT_MOST cap read from a dimension.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.view.View
import android.widget.ListView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import com.solmevia.weather.R

internal class SkyDialogListView(context: Context) : ListView(context, null), NestedScrollingChild {

    /**
     * The cap in pixels, read once at construction.
     */
    private val maxHeightPx: Int = resources.getDimension(R.dimen.sky_alert_dialog_list_view_max_height).toInt()

    /**
     * First touched in init, so the helper exists before any scroll event arrives.
     */
    private val scrollingChildHelperLazy = lazy {
        NestedScrollingChildHelper(this)
    }

    private val scrollingChildHelper by scrollingChildHelperLazy

    init {
        dividerHeight = 0
        // The helper dispatches nothing while disabled, so it must be enabled for the parent to
        // get events.
        scrollingChildHelper.isNestedScrollingEnabled = true
    }


    /**
     * Returns whether the parent consumed the fling.
     */
    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return scrollingChildHelper.dispatchNestedFling(velocityX,velocityY,consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX,velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return scrollingChildHelper.dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return scrollingChildHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
       return scrollingChildHelper.isNestedScrollingEnabled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is ignored. With a 400 cap, 900 px of rows measure to 400,
        // while 200 px measure to 200.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST)
        )
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        this.scrollingChildHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return scrollingChildHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll()
    }
}
