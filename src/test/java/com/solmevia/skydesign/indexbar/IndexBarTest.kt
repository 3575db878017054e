/*
 * Exercises the index bar, its list adapter and the fast scroller under Robolectric's native
 * graphics, so pixels read back from bitmaps come from real drawing. The bar tests measure with an
 * unspecified spec and lay out at the measured size before they touch or draw. Selection is
 * checked through the select listener, and the focus style through the colours found in each
 * letter row. The adapter test binds views before it sets listeners. The scroller test attaches
 * the scroller to a laid-out list, scrolls the list, then drags the thumb and checks both the
 * thumb offset and the list's scroll.
 */
package com.solmevia.skydesign.indexbar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.indexbar.scroller.RecyclerViewFastScroller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Native graphics: the legacy mode has no font metrics, so the bar would have no rows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IndexBarTest {
    /**
     * Each test instance builds its own resumed activity, and the views use it as their context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Sends one single-pointer event whose down time equals its event time. Callers pair DOWN with
     * UP or MOVE themselves.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun barMeasuresDrawsAndSelectsLettersInTheFocusStyle() {
        val bar = IndexBar(activity, null)
        val picked = mutableListOf<String>()
        // Maps letter row 13 to list section 42 before any touch, so the listener reports 42 as
        // the section for that row.
        bar.getSectionPositionByLetterPosition().put(13, 42)
        bar.addOnSelectListener { pos, letter, section -> picked += "$pos $letter $section" }
        // An UNSPECIFIED spec lets the bar size itself from its rows and text.
        val any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        bar.measure(any, any)
        bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
        // 27 rows of 11 sp text plus 2 dp space, 20 dp wide.
        assertEquals(20, bar.width)
        assertTrue(bar.height in 300..500)
        // Rows are taken as equal slices of the height. 13.5 rows down is the middle of row 13,
        // which is the letter N when A is row 0.
        val row = bar.height / 27f
        touch(bar, MotionEvent.ACTION_DOWN, 5f, row * 13.5f)
        // A DOWN and an UP at the same spot must give exactly one callback.
        touch(bar, MotionEvent.ACTION_UP, 5f, row * 13.5f)
        assertEquals(listOf("13 N 42"), picked)

        val bmp = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bmp))
        // Collects every distinct colour in letter row r's band, across the full width.
        fun colours(r: Int) = (0 until bar.width).flatMap { x ->
            ((row * r).toInt() until (row * (r + 1)).toInt()).map { bmp.getPixel(x, it) }
        }.toSet()
        // "A" in grey; "N" in white on the blue focus dot.
        val a = colours(0)
        // Row 0 has some mostly opaque pixels (alpha above 0x80) whose red channel lies between
        // 0x60 and 0x6a.
        assertTrue(a.any { Color.alpha(it) > 0x80 && Color.red(it) in 0x60..0x6a })
        // Neither the focus blue nor white appears in row 0, so the dot is drawn only for the
        // selected row.
        assertFalse(0xFF3482FF.toInt() in a || Color.WHITE in a)
        assertTrue(0xFF3482FF.toInt() in colours(13) && Color.WHITE in colours(13))
    }

    @Test
    fun focusBackgroundSettersShapeTheDotUnderTheSelectedLetter() {
        val bar = IndexBar(activity, null)
        // A red drawable sized 40 x 10 makes the dot easy to count. The bar's width then follows
        // the 40 px dot instead of its 20 px default, as the first assertion shows.
        bar.setFocusTextBg(ColorDrawable(Color.RED))
        bar.setFocusTextBgWidth(40f)
        bar.setFocusTextBgHeight(10f)
        // Selecting row 0 from code places the dot without a touch.
        bar.setSelectedLetterPosition(0)
        val any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        bar.measure(any, any)
        bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
        val bmp = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }
        // across counts the columns that hold any red pixel; down counts the red pixels in column
        // 2 only.
        val across = (0 until bar.width).count { x -> (0 until bar.height).any { bmp.getPixel(x, it) == Color.RED } }
        val down = (0 until bar.height).count { bmp.getPixel(2, it) == Color.RED }
        println("focus bg: bar ${bar.width} wide, red dot $across x $down px")
        assertEquals(listOf(40, 40, 10), listOf(bar.width, across, down))
    }

    @Test
    fun adapterCallsTheListenersSetAtClickTime() {
        val adapter = object : IndexBarAdapter<String>() {}
        val content = View(activity)
        val title = View(activity)
        FrameLayout(activity).apply { addView(content); addView(title) }
        adapter.bindItemContent(content, "Paris", 3)
        adapter.bindItemTitle(title, "P", 2)
        val heard = mutableListOf<String>()
        // The listeners are set after binding, so the clicks reach them only if the adapter looks
        // them up when the click happens.
        adapter.setOnItemContentClickListener { _, item, pos -> heard += "$item $pos" }
        adapter.setOnItemTitleLongClickListener { _, t, pos -> heard += "$t $pos"; true }
        content.performClick()
        assertTrue(title.performLongClick())
        // The content view has only a click listener, so its long click goes unhandled and adds
        // nothing to heard.
        assertFalse(content.performLongClick())
        assertEquals(listOf("Paris 3", "P 2"), heard)
    }

    @Test
    fun fastScrollerPlacesItsThumbByTheListAndScrollsItWhenDragged() {
        val host = FrameLayout(activity)
        val list = RecyclerView(activity)
        // 50 rows of 100 px give 5000 px of content.
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(TextView(p.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = 50
        }
        val scroller = RecyclerViewFastScroller(activity, null)
        host.addView(list, FrameLayout.LayoutParams(-1, -1))
        host.addView(scroller, FrameLayout.LayoutParams(-1, -1))
        activity.setContentView(host)
        // Runs the layout pass first, so the list and the scroller have sizes when the scroller is
        // attached.
        ShadowLooper.idleMainLooper()
        scroller.attachRecyclerView(list)
        list.scrollBy(0, 1000)
        // 1000 of 5000 - 470 px scrolled: 1000 * (470 - 48) / 4530 px down the track.
        assertEquals(93, scroller.thumbOffsetY)

        // The touches land 3 px in from the scroller's right edge.
        val x = scroller.width - 3f
        // Presses 10 px below the thumb's top, which is at 93.
        touch(scroller, MotionEvent.ACTION_DOWN, x, 103f)
        touch(scroller, MotionEvent.ACTION_MOVE, x, 300f)
        touch(scroller, MotionEvent.ACTION_UP, x, 300f)
        // The thumb follows the finger: 93 + (300 − 103) = 290.
        assertEquals(290, scroller.thumbOffsetY)
        // Maps the thumb back to a scroll offset: 290 × 4530 / 422 = 3113 in integer arithmetic.
        assertEquals(290 * 4530 / 422, list.computeVerticalScrollOffset())
    }
}
