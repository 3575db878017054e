/*
 * Covers SkyTitleBar and its helpers. It checks title text and buttons, and colours when the bar
 * is built in code versus inflated. It also checks following an over-scroll, the header's mode
 * switch that swaps titles and scales a floating bar, the pass-through placeholder toolbar and the
 * fading mask views. bar() inflates the bar layout without a parent. Each test places what it
 * needs in an activity's content view and idles the looper where layout or posted clicks must run
 * first.
 */
package com.solmevia.skydesign.titlebar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.solmevia.skydesign.menu.BottomMaskView
import com.solmevia.skydesign.menu.TopMaskView
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SkyTitleBarTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Inflated with no parent, so the layout params of the XML root are not applied.
     */
    private fun bar() = LayoutInflater.from(activity).inflate(R.layout.widget_titlebar, null) as SkyTitleBar

    @Test
    fun titlesShowAndButtonsCallTheirListeners() {
        val bar = bar()
        bar.setTitleText("Settings")
        bar.setSubTitleText("Units")
        val clicked = mutableListOf<String>()
        bar.setNavigationIconAndListener(R.drawable.sky_base_icon_back) { clicked += "back" }
        bar.showNavigationButton()
        bar.mPositiveActionButton!!.apply {
            // The positive button is made visible by hand.
            visibility = View.VISIBLE
            setOnClickListener { clicked += "done" }
        }
        activity.setContentView(bar)
        assertEquals("Settings", bar.mTitleTextView!!.text.toString())
        assertEquals("Units", bar.mSubTitleTextView!!.text.toString())
        assertTrue(bar.mTitleTextView!!.isShown && bar.mNavigationButton!!.isShown)
        assertTrue(bar.mNavigationButton!!.performClick())
        assertTrue(bar.mPositiveActionButton!!.performClick())
        assertEquals(listOf("back", "done"), clicked)
        // Making the button not clickable dims its image to 0.2 alpha.
        bar.setPositiveActionButtonClickable(false)
        assertEquals(0.2f, bar.mPositiveActionButtonImg!!.alpha)
    }

    @Test
    fun barBuiltInCodeGetsTheLayoutsDefaultColours() {
        // The text colours of the title, subtitle and positive action, in that order.
        fun colours(b: SkyTitleBar) = listOf(b.mTitleTextView!!, b.mSubTitleTextView!!, b.mPositiveActionTextView!!).map { it.currentTextColor }
        val coded = colours(SkyTitleBar(activity, null))
        println("code-built bar: title, subtitle, action ${coded.map(Integer::toHexString)}")
        // A bar made with null attributes must end up with the same colours as one inflated from
        // the layout.
        assertEquals(colours(bar()), coded)
    }

    @Test
    fun defaultOverScrollListenerMovesTheBarWithTheOffset() {
        val bar = bar()
        // 10 px is the rest position that the over-scroll offset is added to.
        bar.setInitY(10f)
        val layout = SkyOverScrollLayout(activity, null)
        layout.addView(View(activity), FrameLayout.LayoutParams(-1, -1))
        layout.addOverScrollListener(bar.getDefaultOverScrollListener())
        activity.setContentView(layout)
        ShadowLooper.idleMainLooper()
        // Over-scrolling by 25 px from rest puts the bar at 10 + 25.
        layout.dispatchOverScroll(-50f, false)
        assertEquals(35f, bar.y)
    }

    @Test
    fun headerModesSwapTitlesAndScaleTheFloatBar() {
        val coordinator = CoordinatorLayout(activity)
        val header = SkyTitleBarHeader(activity, null)
        val bar = bar()
        coordinator.addView(header)
        coordinator.addView(bar, CoordinatorLayout.LayoutParams(-1, -2))
        activity.setContentView(coordinator)
        ShadowLooper.idleMainLooper()
        header.setFloatTitleBar(bar)
        header.setCommonTitle("Common")
        header.setEditTitle("Edit")
        // Mode 1 is edit mode: the edit title at full scale.
        header.setMode(1)
        assertEquals("Edit", bar.mTitleTextView!!.text.toString())
        assertEquals(1f, bar.scaleX)
        header.setMode(0)
        assertEquals("Common", bar.mTitleTextView!!.text.toString())
        assertEquals(0.5625f, bar.scaleX)
        // The title image is scaled by the inverse, 1 / 0.5625, so it keeps its size inside the
        // shrunk bar.
        assertEquals(1 / 0.5625f, bar.mTitleImageView!!.scaleX)
        // Centred in the default height: (56 - 56 * 0.5625) / 2.
        assertEquals(12.25f, bar.y)
        header.setMode(1)
        assertEquals(1f, bar.scaleY)
        // Back in edit mode the bar is unscaled and sits at the header's y.
        assertEquals(header.y, bar.y)
    }

    @Test
    fun placeHolderToolBarLetsTouchesThrough() {
        val host = FrameLayout(activity)
        var tapped = 0
        host.setOnClickListener { tapped++ }
        val toolbar = SkyPlaceHolderToolBar(activity, Robolectric.buildAttributeSet().build())
        // The toolbar fills the host, so the tap at 10,10 lands on it first.
        host.addView(toolbar, FrameLayout.LayoutParams(-1, -1))
        activity.setContentView(host)
        val t = SystemClock.uptimeMillis()
        host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        host.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Idled because the click a view performs on ACTION_UP is posted, not run at once.
        ShadowLooper.idleMainLooper()
        // One click on the host shows that the toolbar did not consume the touch.
        assertEquals(1, tapped)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun maskViewsFadeBetweenTheBackgroundColourAndTransparent() {
        val mid2 = activity.getColor(R.color.sky_bg_color_dn_mid2)
        fun draw(v: View): Bitmap {
            // Each mask is measured and drawn at 10 by 300 px, and its middle column, x 5, is
            // sampled.
            v.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
            v.layout(0, 0, 10, 300)
            return Bitmap.createBitmap(10, 300, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        }
        val top = draw(TopMaskView(activity, null))
        val bottom = draw(BottomMaskView(activity, null))
        fun alpha(b: Bitmap, y: Int) = Color.alpha(b.getPixel(5, y)).toFloat()
        // The top mask fades out by 280 px; the bottom one fades in to solid at 110 px.
        assertEquals(255f, alpha(top, 0), 2f)
        // With zero tolerance, the top mask must be fully transparent by 290 px.
        assertEquals(0f, alpha(top, 290), 0f)
        assertEquals(0f, alpha(bottom, 0), 2f)
        // At 200 px the bottom mask shows exactly the mid2 colour, alpha included.
        assertEquals(mid2, bottom.getPixel(5, 200))
    }
}
