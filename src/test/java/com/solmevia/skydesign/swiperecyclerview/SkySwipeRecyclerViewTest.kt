/*
 * Exercises SkySwipeRecyclerView over five inflated city rows. It covers swiping rows open,
 * tapping menus, deleting by a full swipe, settling at thresholds and dragging rows by long press.
 * list() builds the view with a menu creator, a menu click listener that records position, menu
 * and side, and an adapter that tags each row with its item. swipe() plays the gesture and then
 * lets 500 ms pass so the settle animation ends. Tests then read the scroll offset of a row's
 * content view and the recorded clicks.
 */
package com.solmevia.skydesign.swiperecyclerview

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.Finger
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.Collections
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SkySwipeRecyclerViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each entry is [position, menu, left], as passed to the menu click listener.
     */
    private val clicks = mutableListOf<List<Any>>()
    /**
     * JUnit makes a new instance per test, so each test starts from 0..4.
     */
    private val items = (0 until 5).toMutableList()

    /**
     * swipeTouchMode is always set, 0 unless asked otherwise; locked goes to every row's menu
     * builder.
     */
    private fun list(mode: SwipeMenuBuilder.MenuMode = SwipeMenuBuilder.MenuMode.TWO, locked: Boolean = false, touchMode: Int = 0) = SkySwipeRecyclerView(activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.swipeTouchMode, touchMode.toString()).build()).apply {
        layoutManager = LinearLayoutManager(activity)
        setSwipeMenuCreator { b, _ -> b.setMenuMode(mode); b.menuLocked = locked }
        setOnItemMenuClickListener { _, pos, menu, left -> clicks += listOf(pos, menu, left) }
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(p.context).inflate(R.layout.item_manage_city, p, false)) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {
                h.itemView.tag = items[p]
            }
            override fun getItemCount() = items.size
        }
        activity.setContentView(this)
        ShadowLooper.idleMainLooper()
    }

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private val finger = Finger()

    /**
     * Goes down at from, makes eight moves toward from - by and lifts there. With from 250 and by
     * 60, each step is truncated to whole pixels, so the moves land on 243, 235, 228 … 190.
     */
    private fun swipe(v: View, y: Float, from: Float, by: Float) {
        finger.touch(v, MotionEvent.ACTION_DOWN, from, y)
        for (i in 1..8) finger.touch(v, MotionEvent.ACTION_MOVE, from - (by * i / 8).toInt(), y)
        finger.touch(v, MotionEvent.ACTION_UP, from - by, y)
        idle(500)
    }

    /**
     * Rows are laid out from the top, so with no scrolling child i is row i.
     */
    private fun row(rv: RecyclerView, i: Int) = rv.getChildAt(i) as SwipeMenuLayout

    @Test
    fun swipeRevealsTheMenuAndTapsReachTheMenuListener() {
        val rv = list()
        val row = row(rv, 0)
        // A 60 px drag is 18.75 % of the row, above the open threshold.
        swipe(rv, 40f, 250f, 60f)
        // Past 12 % of the 320 px row the content snaps open by both menus' width (152 px).
        assertEquals(152, row.contentView.scrollX)
        val menu2 = row.menuView.menu2
        val at = IntArray(2).also { menu2.getLocationOnScreen(it) }
        // Aims 20 px inside menu2's left edge, corrected by the menu's own scroll offset.
        val x = at[0] - menu2.scrollX + 20f
        finger.touch(rv, MotionEvent.ACTION_DOWN, x, 40f)
        finger.touch(rv, MotionEvent.ACTION_UP, x, 40f)
        assertEquals(listOf(listOf<Any>(0, 1, false)), clicks)
        // A tap on the open content closes the row.
        finger.touch(rv, MotionEvent.ACTION_DOWN, 50f, 40f)
        finger.touch(rv, MotionEvent.ACTION_UP, 50f, 40f)
        idle(500)
        assertEquals(0, row.contentView.scrollX)
    }

    @Test
    fun aRowReboundWhileItsMenuSlidesOpenStaysClosedAndClicksNothing() {
        val rv = list()
        val row = row(rv, 0)
        swipe(rv, 40f, 250f, 60f)
        // A frame every 16 ms from here, as on a device, so the rebind comes while the slide runs.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val menu1 = row.menuView.menu1
        val x = IntArray(2).also { menu1.getLocationOnScreen(it) }[0] - menu1.scrollX + 20f
        // The tap on menu1 slides the row open for 350 ms, then clicks; meanwhile the data changes.
        finger.touch(rv, MotionEvent.ACTION_DOWN, x, 40f)
        finger.touch(rv, MotionEvent.ACTION_UP, x, 40f)
        items.add(0, 9)
        rv.originAdapter.notifyDataSetChanged()
        // Thirty 16 ms frames make 480 ms, past the 350 ms slide, so any pending click would have
        // landed.
        repeat(30) { idle(16) }
        println("rebound mid-slide: row bound to ${row.tag}, scrollX ${row.contentView.scrollX}, clicks $clicks")
        assertEquals(listOf(0, emptyList<Any>()), listOf(row.contentView.scrollX, clicks))
    }

    @Test
    fun fullSwipeOfAnUnlockedRowGoesThroughItsDeleteListener() {
        val rv = list()
        val row = row(rv, 1)
        // A 200 px drag from 300 covers 62.5 % of the 320 px row.
        swipe(rv, 120f, 300f, 200f)
        // The delete listener slides the row off (320 + 152) and clicks menu1 for row 1.
        assertTrue(row.deleting)
        assertEquals(472, row.contentView.scrollX)
        assertEquals(listOf(listOf<Any>(1, 0, true)), clicks)
    }

    @Test
    fun releaseSettlesByTheSwipeThresholds() {
        val rv = list(locked = true)
        // Under 12 %: closed; to the small-open width: small open; from it to half the width:
        // back to small open; past half a locked row parks at 160 + 100 / 2 with menu1 widened.
        val settled = listOf(30f, 60f, 156f, 200f).mapIndexed { i, by ->
            swipe(rv, 40f + 80 * i, 250f, by)
            row(rv, i).contentView.scrollX
        }
        assertEquals(listOf(0, 152, 152, 210), settled)
        assertEquals(100, row(rv, 3).menuView.menu1.width)
        assertTrue(clicks.isEmpty())
    }

    @Test
    fun longPressDragMovesRows() {
        for (mode in listOf(0, 1)) {
            // Restores 0..4 after the previous mode's drag swapped entries.
            items.sort()
            val rv = list(touchMode = mode)
            val states = mutableListOf<Int>()
            rv.setLongPressDragEnabled(true)
            rv.setOnItemStateChangedListener { _, s -> states += s }
            rv.setOnItemMoveListener { from, to ->
                Collections.swap(items, from.bindingAdapterPosition, to.bindingAdapterPosition)
                rv.originAdapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
                true
            }
            finger.touch(rv, MotionEvent.ACTION_DOWN, 100f, 40f)
            // 700 ms with the finger still lets the long-press timeout pass before any move.
            idle(700)
            // Twenty 10 px steps carry the finger from y 40 down to 240.
            for (i in 1..20) finger.touch(rv, MotionEvent.ACTION_MOVE, 100f, 40f + i * 10)
            finger.touch(rv, MotionEvent.ACTION_UP, 100f, 240f)
            idle(1000)
            // Drag started (2), then ended (0); row 0 now sits lower.
            assertEquals(listOf(2, 0), states)
            assertTrue(items.indexOf(0) >= 2)
        }
    }
}
