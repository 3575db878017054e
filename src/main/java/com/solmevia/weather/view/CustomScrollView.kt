/*
 * Nested scroll view that settles at one of two points, the top (0) or scrollToTopHeight, and
 * tells a ScrollListener when it snaps. A GestureDetector turns flings into snaps. On ACTION_UP
 * with no fling, the current scrollY picks where to settle. The bottom system-bar inset is taken
 * from window insets so that touches over that strip are ignored.
 */
package com.solmevia.weather.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import androidx.core.widget.NestedScrollView
import com.solmevia.weather.R
import kotlin.math.abs
import app.logging.Logger

open class CustomScrollView(context: Context, attrs: AttributeSet?) :
    NestedScrollView(context, attrs), View.OnApplyWindowInsetsListener {

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                val scrollY = scrollY
                // Past the header only a strong downward fling goes back to the top;
                // inside it a fling snaps to either end.
                return if (scrollY > scrollToTopHeight) {
                    // Positive velocityY is a downward finger motion. For example, 6000 returns to
                    // the top, while 3000 is left to normal scrolling.
                    if (velocityY > 5000f) {
                        smoothScrollTo(0, 0, 500)
                        scrollListener?.onScrolledToTop()
                        true
                    } else {
                        false
                    }
                } else if (abs(velocityY) > 500f) {
                    if (velocityY > 0f) {
                        smoothScrollTo(0, 0, 500)
                        scrollListener?.onScrolledToTop()
                    } else {
                        // A negative velocity (finger moving up) snaps to the end of the header.
                        smoothScrollTo(0, scrollToTopHeight, 500)
                        scrollListener?.onScrolledDown()
                    }
                    true
                } else {
                    false
                }
            }
        })

    /**
     * Bottom system-bar height in pixels, updated on each insets dispatch; 0 until the first one.
     */
    private var bottomInset: Int = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Feeding ACTION_DOWN here lets the detector see the start of the gesture even when a
            // child, and not this view's onTouchEvent, handles the down.
            gestureDetector.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        bottomInset = insets.getInsets(WindowInsets.Type.systemBars()).bottom
        // Insets are returned unconsumed, so they still reach the children.
        return insets
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // canScrollVertically(-1) is true while scrollY is above 0. The parent is then kept from
        // stealing the drag.
        if (canInterceptScrollVerticallyEvent && canScrollVertically(-1)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Ignore touches that fall on the system bar area. ev.y is relative to this view's top.
        if (ev.y >= height - bottomInset) {
            // Example: with height 2000 and bottomInset 100, touches at y 1900 or lower on screen
            // are dropped.
            return false
        }

        Logger.logDebug("WeatherScrollView", "y = " + ev.y + " bottom = " + bottom)
        if (gestureDetector.onTouchEvent(ev)) {
            return true
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            val scrollY = scrollY
            // Example: with start 100 and scrollToTopHeight 400, release at 250 snaps to 400 and
            // release at 60 snaps to 0. From 391 up, normal scroll handling applies.
            if (startScrollToTopHeight <= scrollY && scrollY <= scrollToTopHeight - 10) {
                smoothScrollTo(0, scrollToTopHeight, 500)
                return true
            } else if (scrollY <= startScrollToTopHeight && scrollY != 0) {
                smoothScrollTo(0, 0, 500)
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Both dimension resources are read in pixels when the view is built.
     */
    val startScrollToTopHeight =
        resources.getDimensionPixelSize(R.dimen.start_scroll_to_top_height)
    val scrollToTopHeight = resources.getDimensionPixelSize(R.dimen.scroll_to_top_height)

    var scrollListener: ScrollListener? = null
    /**
     * False by default, so the parent may intercept vertical drags unless a caller turns this on.
     */
    var canInterceptScrollVerticallyEvent = false

    init {
        setOnApplyWindowInsetsListener(this)
    }

    interface ScrollListener {
        fun onScrolledToTop()
        fun onScrolledDown()
    }
}
