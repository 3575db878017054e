/*
 * Starts a fling over-scroll on the recycler once scrolling comes to rest, but only while
 * over-scroll is enabled, a fling velocity is still recorded and transitionOf reports 0f.
 */
package com.solmevia.skydesign.overscroll

import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView.Companion.startFlingOverScroll
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView.Companion.transitionOf

internal class OverScrollRecyclerScrollListener(
    private val overScrollView: SkyOverScrollRecyclerView
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        with(overScrollView) {
            // All four conditions must hold; a nonzero flingVelocity alone does nothing until the
            // state becomes idle.
            if (enableOverScroll &&
                flingVelocity != 0 && newState == RecyclerView.SCROLL_STATE_IDLE && transitionOf(overScrollView) == 0f
            ) {
                startFlingOverScroll(overScrollView)
            }
        }
    }

}
