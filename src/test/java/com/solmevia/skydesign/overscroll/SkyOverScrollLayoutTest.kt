/*
 * Drives the over-scroll layout, its horizontal variant and the over-scroll RecyclerView with real
 * touch streams and hand-stepped frames. Most tests show the view, drag it past an edge with the
 * drag helper and read the translation after each step. They then check that the listener hears
 * the same offsets and that the spring brings the translation back to zero after release. One test
 * calls dispatchOverScroll directly to pin down the resistance rule for pulling away from rest and
 * moving back. Frames advance only through frames(), so spring and fling progress is
 * deterministic.
 */
package com.solmevia.skydesign.overscroll

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SkyOverScrollLayoutTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Shared MATCH_PARENT params, so each view fills the activity's content area.
     */
    private val fill = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    @Before
    fun stepFramesByHand() {
        // With the Choreographer paused, animations advance only when frames() idles the looper.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /**
     * Each frame moves the main looper clock forward by 16 ms.
     */
    private fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    private fun show(v: View) {
        activity.setContentView(v)
        // Five frames let the new content measure and lay out before any touch.
        frames(5)
    }

    /**
     * Drags across [root] from (x, y) by (dx, dy) per step in [steps] steps; each move carries one
     * earlier sample, as the list's edge check reads the move from the event's history.
     * Returns the offset after each step, then lets the springs run after the release.
     */
    private fun drag(root: View, x: Float, y: Float, dx: Float, dy: Float, steps: Int = 10, offset: () -> Float): List<Float> {
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        val seen = (1..steps).map { i ->
            val t = SystemClock.uptimeMillis()
            val move = MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x + dx * (i - 1), y + dy * (i - 1), 0)
            move.addBatch(t, x + dx * i, y + dy * i, 1f, 1f, 0)
            root.dispatchTouchEvent(move)
            // A frame after each move lets the layout apply the offset before it is read.
            frames(1)
            offset()
        }
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps, 0))
        // 60 frames, about 960 ms, give the spring time to settle back to rest.
        frames(60)
        return seen
    }

    @Test
    fun verticalDragPastTheEdgeMovesTheChildWithResistanceAndSpringsBack() {
        val layout = SkyOverScrollLayout(activity, null)
        val child = View(activity)
        layout.addView(child, fill)
        val heard = mutableListOf<Int>()
        layout.addOverScrollListener { heard += it }
        show(layout)

        // Ten 20 px steps straight down from (100, 100).
        val offsets = drag(layout, 100f, 100f, 0f, 20f) { child.translationY }
        // 200 px of finger give 81 px: each 20 px step adds less than the one before.
        assertEquals(listOf(8f, 17f, 26f, 35f, 44f, 52f, 60f, 67f, 74f, 81f), offsets)
        // The listener reports each offset as an Int, one per step, in drag order.
        assertEquals(offsets.map { it.toInt() }, heard.take(10))
        assertEquals(0f, child.translationY)
    }

    @Test
    fun slowDragOfAPixelAStepStillPullsFurther() {
        val layout = SkyOverScrollLayout(activity, null)
        val child = View(activity)
        layout.addView(child, fill)
        show(layout)
        // The pull starts at the 16 px slop with 8 px; each later 1 px step adds about half a
        // pixel, and the halves add up.
        val offsets = drag(layout, 100f, 100f, 0f, 1f, steps = 40) { child.translationY }
        // Index 15 is the sixteenth 1 px step, the first one that reaches the 16 px slop.
        assertEquals(8f, offsets[15])
        // The remaining 24 steps each add about (235 − p) / 470 ≈ 0.48 px, roughly 11 px more in
        // all.
        assertEquals(19f, offsets.last())
    }

    @Test
    fun touchFlingUpToTheTopBouncesDown() {
        val layout = SkyOverScrollLayout(activity, null)
        val scroll = ScrollView(activity)
        scroll.addView(View(activity).apply { minimumHeight = 3000 })
        layout.addView(scroll, fill)
        show(layout)
        // The list starts 100 px down, so the finger's 75 px alone cannot reach the top.
        scroll.scrollTo(0, 100)
        // A quick downward flick scrolls the list toward its top; its fling then reaches it.
        val down = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        for (i in 1..5) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            // Five moves of 15 px, 10 ms apart, give the scroll view a downward velocity to fling
            // with.
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100f, 100f + 15 * i, 0))
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, 175f, 0))
        val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        // Drawing the window each frame lets the scroll view's fling advance, because ScrollView
        // moves its fling forward from computeScroll during drawing.
        val seen = (1..60).map {
            frames(1)
            activity.window.decorView.draw(canvas)
            scroll.translationY
        }
        // The fling carried the scroll view all the way to its top.
        assertEquals(0, scroll.scrollY)
        // At least one frame showed the scroll view pushed down by the bounce.
        assertTrue(seen.max() > 0f)
    }

    @Test
    fun resistanceFallsToZeroAtTheLimitAndMovingBackFollowsTheFinger() {
        val layout = SkyOverScrollLayout(activity, null)
        val child = View(activity)
        layout.addView(child, fill)
        show(layout)
        // The limit is half the 470 px child: 235. Away from rest: 20 * 0.5 * (235 - 100) / 235.
        child.translationY = 100f
        // A negative dy with false pulls further from rest: 100 + 20 × 0.5 × 135 / 235 ≈ 105.7,
        // read back as 105.
        layout.dispatchOverScroll(-20f, false)
        assertEquals(105f, child.translationY)
        // With true the move goes back toward rest by the full 20 px, with no resistance, and
        // lands at 85.
        layout.dispatchOverScroll(20f, true)
        assertEquals(85f, child.translationY)
        child.translationY = 235f
        // At 235 the factor 235 − 235 is zero, so a further pull adds nothing.
        layout.dispatchOverScroll(-20f, false)
        assertEquals(235f, child.translationY)
    }

    @Test
    fun horizontalLayoutTurnsASidewaysDragIntoTheOffset() {
        val layout = SkyOverScrollLayoutHorizontal(activity, null)
        val child = View(activity)
        layout.addView(child, fill)
        val heard = mutableListOf<Int>()
        layout.addOverScrollListener { heard += it }
        val host = FrameLayout(activity)
        host.addView(layout, fill)
        show(host)
        // Turned -90 degrees, the child turned back: on screen it fills the 320 x 470 host.
        assertEquals(-90f, layout.rotation)
        // The child is as wide as the 320 px host even though the layout itself is turned.
        assertEquals(320, child.width)

        // Ten 15 px steps to the right. In the turned layout, this sideways drag becomes the
        // child's translationY.
        val offsets = drag(host, 100f, 200f, 15f, 0f) { child.translationY }
        // 150 px of finger movement gives an offset between 20 and 60 px under resistance.
        assertTrue(offsets.last() in 20f..60f)
        // The largest value heard matches the last offset, so the listener followed the pull.
        assertEquals(offsets.last().toInt(), heard.max())
        assertEquals(0f, child.translationY)
    }

    @Test
    fun horizontalListFromXmlOverScrollsSideways() {
        // RecyclerView reads the layoutManager attribute, together with the orientation, from
        // these attrs, which gives it a horizontal LinearLayoutManager.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.layoutManager, "androidx.recyclerview.widget.LinearLayoutManager")
            .addAttribute(android.R.attr.orientation, "horizontal").build()
        val list = SkyOverScrollRecyclerView(activity, attrs)
        list.enableOverScroll = true
        // Twenty items, each 100 px wide, make 2000 px of content. The list starts at its left
        // edge and can be pulled right.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(TextView(p.context).apply { layoutParams = RecyclerView.LayoutParams(100, -1) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = 20
        }
        show(list)

        // Dragging right at the start edge moves translationX. After release both translations
        // return to 0.
        val offsets = drag(list, 100f, 100f, 20f, 0f) { list.translationX }
        assertTrue(offsets.last() > 20f)
        assertEquals(0f, list.translationX)
        assertEquals(0f, list.translationY)
    }

    @Test
    fun recyclerViewOverScrollsAtItsTopAndSpringsBack() {
        val list = SkyOverScrollRecyclerView(activity, null)
        list.layoutManager = LinearLayoutManager(activity)
        list.enableOverScroll = true
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(TextView(p.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = 20
        }
        val heard = mutableListOf<Int>()
        list.addOverScrollListener { heard += it }
        show(list)

        // Here the first step gives 10, not the 8 seen with the plain layout.
        val offsets = drag(list, 100f, 100f, 0f, 20f) { list.translationY }
        // 10, then 20 * 0.5 * (235 - 10) / 235 more, ...
        assertEquals(listOf(10f, 19.57f, 28.74f), offsets.take(3).map { Math.round(it * 100) / 100f })
        assertEquals(offsets.map { it.toInt() }, heard.take(10))
        assertEquals(0f, list.translationY)
        // The last value heard is 0, after the spring has returned.
        assertEquals(0, heard.last())
    }
}
