/*
 * Tests SkyBottomPanelDialog, its behavior and the older SkyBottomPanel with the Choreographer
 * paused, so that each 16 ms idle of the main looper is one frame. dialog() shows a panel with a
 * 200 px content view, and touch() and drag() send events to the root view and then step frames.
 * The tests cover the enter and exit animations, cancelling by a tap on the mask, dragging and
 * settling, layout while settling, a second panel shrinking the one it covers, and the midpoint
 * rule in snapToNearest.
 */
package com.solmevia.skydesign.bottompanel

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.animation.Transformation
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SkyBottomPanelDialogTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun stepFramesByHand() {
        // A drag never settles while frames run free, so frames are stepped one by one.
        ShadowChoreographer.setPaused(true)
        // Each 16 ms idle in frames() then runs exactly one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    private fun dialog(hideable: Boolean = false) = SkyBottomPanelDialog(context, 0).apply {
        setContentView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        // hideable is set before show(), so the panel starts out with that setting.
        behavior.hideable = hideable
        show()
    }

    private fun touch(root: View, action: Int, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Unlike Finger, each event here is its own down time.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        frames(1)
    }

    /** Presses at [from], moves down by [by] in ten steps, releases, and lets the panel settle. */
    private fun drag(root: View, from: Float, by: Float) {
        touch(root, MotionEvent.ACTION_DOWN, from)
        // The move is split into ten equal steps; for example, a drag of 40 moves 4 px per step.
        for (i in 1..10) touch(root, MotionEvent.ACTION_MOVE, from + by * i / 10)
        touch(root, MotionEvent.ACTION_UP, from + by)
        // 80 frames, about 1.28 s, give the settle animation time to finish.
        frames(80)
    }

    @Test
    fun showFadesInAndEnters_dismissExitsThenDismisses() {
        val d = dialog()
        val mask = d.findViewById<View>(R.id.skyBottomPanelTouchOutside)!!
        assertTrue(mask.animation is AlphaAnimation)
        // Showing the dialog starts a 350 ms fade on the mask and a translate animation on the
        // panel.
        assertEquals(350L, mask.animation.duration)
        assertTrue(d.panel!!.animation is TranslateAnimation)
        frames(30)

        d.dismiss()
        // dismiss() is called twice, and afterwards the exit durations are 200 ms for the mask and
        // 250 ms for the panel.
        d.dismiss()
        assertEquals(200L, mask.animation.duration)
        assertEquals(250L, d.panel!!.animation.duration)
        // The dialog is still showing at 240 ms and gone by 260 ms, so the window closes when the
        // 250 ms panel exit ends, not when the mask fade ends.
        ShadowLooper.idleMainLooper(240, TimeUnit.MILLISECONDS)
        assertTrue(d.isShowing)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        assertFalse(d.isShowing)
    }

    @Test
    fun maskTapCancelsOnlyWhenCanceledOnTouchOutside() {
        val d = dialog()
        var cancelled = 0
        d.setOnCancelListener { cancelled++ }
        val mask = d.findViewById<View>(R.id.skyBottomPanelTouchOutside)!!
        // By default a tap on the mask does not cancel the dialog.
        mask.performClick()
        frames(1)
        assertEquals(0, cancelled)
        d.setCanceledOnTouchOutside(true)
        mask.performClick()
        frames(1)
        assertEquals(1, cancelled)
    }

    @Test
    fun panelDragsBackToRestOrHidesOnlyWhenReleasedLow() {
        val fixed = dialog()
        frames(30)
        val rest = fixed.panel!!.y
        // 470 px window, 268 px panel: it rests at y 202.
        assertEquals(202f, rest)
        // A panel that may not hide only gives a little under the finger, then springs back.
        touch(fixed.window!!.decorView, MotionEvent.ACTION_DOWN, rest + 20)
        for (i in 1..10) touch(fixed.window!!.decorView, MotionEvent.ACTION_MOVE, rest + 20 + i * 15)
        assertTrue(fixed.panel!!.y in rest + 1..rest + 20)
        // Released 150 px below the press point, the panel still springs back because it cannot
        // hide.
        touch(fixed.window!!.decorView, MotionEvent.ACTION_UP, rest + 170)
        frames(80)
        assertEquals(rest, fixed.panel!!.y, 0.5f)
        fixed.dismiss()

        val d = dialog(hideable = true)
        frames(30)
        val root = d.window!!.decorView
        // A tap inside, then a drag released above a quarter of the panel, settle back: no cancel.
        drag(root, rest + 20, 0f)
        drag(root, rest + 20, 40f)
        assertEquals(rest, d.panel!!.y, 0.5f)
        // State 3 is the state the panel settles into at rest here.
        assertEquals(3, d.behavior.state)
        assertTrue(d.isShowing)
        // Released lower, it hides (state 4), which cancels the dialog.
        drag(root, rest + 20, 120f)
        assertEquals(4, d.behavior.state)
        // The hidden panel has moved to near the bottom of the 470 px window.
        assertTrue(d.panel!!.y > 460f)
        assertFalse(d.isShowing)
    }

    @Test
    fun layoutWhileSettlingLeavesThePanelWhereItIs() {
        val d = dialog()
        frames(30)
        val rest = d.panel!!.y
        // State 1: the panel is moving; a layout then keeps it in place.
        d.behavior.state = 1
        d.panel!!.requestLayout()
        frames(3)
        // The check is exact: the layout does not move the panel at all.
        assertEquals(rest, d.panel!!.y)
    }

    @Test
    fun secondPanelShrinksAndLiftsTheCoveredOne() {
        val a = dialog()
        frames(30)
        val b = dialog()
        frames(30)
        // Once b is shown, a's animation is an AnimationSet that both scales and lifts it.
        val lift = a.panel!!.animation as AnimationSet
        val t = Transformation()
        // 400 ms after its start, the set is read in its end state.
        lift.getTransformation(lift.startTime + 400, t)
        val m = FloatArray(9).also { t.matrix.getValues(it) }
        assertEquals(0.95f, m[0], 1e-4f)
        assertEquals(0.95f, m[4], 1e-4f)
        // Scaled about (centre x, translationY), then lifted 8 dp (mdpi: 8 px).
        assertEquals(0.05f * a.panel!!.translationY - 8f, m[5], 0.01f)
        // fillAfter keeps a shrunk for as long as b covers it, and dismissing b gives a a set that
        // does not keep its end state.
        assertTrue(lift.fillAfter)
        b.dismiss()
        assertFalse((a.panel!!.animation as AnimationSet).fillAfter)
    }

    @Test
    fun snapPicksTheNearestRestByMidpoints() {
        val b = SkyBottomPanelBehavior<View>(context, null)
        b.collapsedOffset = 100
        b.halfOffset = 300
        b.hiddenOffset = 500
        // Each snap result is paired with the state read right after that call.
        val snaps = listOf(600f, 401f, 400f, 201f, 200f, 50f).map { b.snapToNearest(it) to b.state }
        // The thresholds are the midpoints 400 and 200, and a tie goes to the lower offset: 401
        // gives 500 but 400 gives 300, and 201 gives 300 but 200 gives 100. Offsets 500, 300 and
        // 100 give states 3, 5 and 2.
        assertEquals(
            listOf(500f to 3, 500f to 3, 300f to 5, 300f to 5, 100f to 2, 100f to 2),
            snaps
        )
    }

    @Test
    fun olderPanelDragsSpringsBackAndExits() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val p = SkyBottomPanel(activity)
        // The child is added to the panel's container before the panel is set as the activity's
        // content.
        p.mChildView.container!!.addView(View(activity), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        activity.setContentView(p)
        frames(10)
        val rest = p.mParentView.y
        touch(p, MotionEvent.ACTION_DOWN, rest + 20)
        for (i in 1..10) touch(p, MotionEvent.ACTION_MOVE, rest + 20 + i * 10)
        // The moves of 10 px each pull the panel below its rest position while the finger is down.
        assertTrue(p.mParentView.y > rest)
        touch(p, MotionEvent.ACTION_UP, rest + 120)
        frames(80)
        assertEquals(rest, p.mParentView.y, 0.5f)
        p.playExitAnimation()
        frames(30)
        // The exit ends within 30 frames (480 ms) and leaves the panel GONE.
        assertEquals(View.GONE, p.visibility)
    }
}
