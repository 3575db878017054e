/*
 * Runs AnimationController's physics-driven actions on plain Views under Robolectric with the
 * choreographer paused, so frames(n) steps exactly n frames of 16 ms. The tests check where the
 * actions come to rest, which start, stop and update notifications reach listeners, how drag
 * bounds pull the view back, and whether reset actions repeat their first run. Each action is
 * attached to a view and registered with the controller before it is driven.
 */
package app.dynamics

import android.graphics.RectF
import android.view.View
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import vecmath.Vec2
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnimationControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val controller by lazy { AnimationController(context) }

    @Before
    fun stepFramesByHand() {
        // While paused, frames run only when the looper is idled, so each test steps time by hand.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /**
     * Laid out at the origin, so y starts at 0 and always equals translationY.
     */
    private fun view() = View(context).apply {
        val size = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        measure(size, size)
        layout(0, 0, 100, 100)
    }

    /**
     * Each idle advances the clock by 16 ms, one choreographer frame.
     */
    private fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    private fun <A : DynamicAction<*>> A.on(v: View) = apply {
        target = v
        // DragAnimation is left without properties; every other action is bound to TRANSLATION_Y.
        if (this !is DragAnimation) setProperties(AnimationController.TRANSLATION_Y)
        controller.addAnimation(this)
    }

    @Test
    fun flingCoastsToRest() {
        val v = view()
        val fling = FlingAnimation().on(v)
        var ended = false
        fling.endCallback = Runnable { ended = true }
        assertTrue(fling.setOffset(1000f))
        // 300 frames is 4.8 s of simulated time, which the assertions require to be enough for the
        // coast to finish.
        frames(300)
        // v0 / damping is the distance a damped coast covers; it stops there, not earlier.
        assertEquals(1000f / fling.body.linearDamping, v.y, 1f)
        assertFalse(fling.running)
        assertTrue(ended)
    }

    @Test
    fun positionSpringReachesTargetMovedWhileRunning() {
        val v = view()
        val spring = PositionAnimation().on(v)
        val events = mutableListOf<String>()
        controller.addEndListener(spring, object : ActionListener {
            override fun onStart() { events += "start" }
            override fun onStop(action: DynamicAction<*>?) { events += "stop" }
        })
        // Both axes get 300, but only y is checked because the action drives translationY.
        assertTrue(spring.setTarget(300f, 300f))
        frames(10)
        assertTrue(spring.running)
        // Retargeting mid-run adds no second start event, as the final event list shows.
        assertTrue(spring.setTarget(-200f, -200f))
        frames(200)
        assertEquals(-200f, v.y, 0.1f)
        assertFalse(spring.running)
        assertEquals(listOf("start", "stop"), events)
    }

    @Test
    fun dragFollowsFingerIsHeldByBoundsAndFlingsOnRelease() {
        val v = view()
        val settle = PositionAnimation().on(v)
        val drag = DragAnimation().on(v)
        // A 0 to 500 bound with the 100 px size set next leaves 400 as the lowest top the view may
        // reach.
        drag.setBounds(RectF(0f, 0f, 100f, 500f))
        drag.setSize(100f, 100f)
        var ended = false
        drag.endCallback = Runnable { ended = true }
        drag.setDragOffset(50f, 0f)
        // The view settles at 100, 50 px above the finger.
        drag.moveTo(150f)
        frames(60)
        assertEquals(100f, v.y, 0.1f)
        // Past the bottom bound (top 400) the finger's overshoot of 550 is pulled back twice by
        // restitution 0.75: once on the spring target, once on the drawn position.
        drag.moveTo(1000f)
        frames(100)
        // Each pull back keeps a quarter (1 - 0.75), so 550 × 0.25 × 0.25 = 34.375 px past 400.
        assertEquals(400f + 550f / 16, v.y, 0.1f)
        drag.moveTo(200f)
        frames(1)
        val released = v.y
        drag.setStartVelocity(2000f)
        val ys = mutableListOf<Float>()
        // Records v.y on each frame of settle, so ys[0] is the first position after the hand-over.
        controller.addUpdateListener({ ys += v.y }, settle)
        settle.setTarget(300f, 300f)
        assertTrue(ended)
        frames(200)
        // The upward release velocity carries the view past its target before it springs back.
        assertTrue(ys[0] < released && ys.min() < 295f)
        assertEquals(300f, v.y, 0.1f)
        assertFalse(settle.running)
    }

    @Test
    fun pressSquashesAndReturnsToScaleOne() {
        val v = view()
        val press = BoundedGravityAnimation().apply { target = v }
        controller.addAnimation(press)
        // The gravity is also added to the body's force below, and the spring is attached
        // afterwards.
        press.gravity.y = 2500f
        press.setSpringParams(9f, 0.95f)
        press.hasLimit = true
        press.body.force.y += press.gravity.y
        press.attachSpring()
        assertTrue(press.start())
        frames(30)
        // While the limit holds, the scale shrinks evenly on both axes and the action keeps
        // running.
        assertTrue(v.scaleX < 0.98f && v.scaleY == v.scaleX && press.running)
        // Dropping the limit lets the spring bring the scale back to 1 and the action stop.
        press.hasLimit = false
        frames(60)
        assertEquals(1f, v.scaleX, 0.001f)
        assertFalse(press.running)
    }

    @Test
    fun everyActionIsUpdatedInTheFrameWhereOthersStop() {
        val flings = List(3) { FlingAnimation().on(view()) }
        val updated = mutableSetOf<DynamicAction<*>>()
        controller.addUpdateListener({ updated += it }, *flings.toTypedArray())
        // Zero offsets give no motion, so two flings stop in the first frame while the third runs
        // on; all three must still reach the update listener.
        flings[0].setOffset(0f)
        flings[1].setOffset(0f)
        flings[2].setOffset(1000f)
        frames(1)
        assertEquals(flings.toSet(), updated)
        assertEquals(listOf(false, false, true), flings.map { it.running })
    }

    @Test
    fun releaseTellsTheEndListenerOfARunningAction() {
        val spring = PositionAnimation().on(view())
        val events = mutableListOf<String>()
        controller.addEndListener(spring, object : ActionListener {
            override fun onStart() { events += "start" }
            override fun onStop(action: DynamicAction<*>?) { events += "stop" }
        })
        spring.setTarget(300f, 300f)
        frames(5)
        // release() stops the spring while it is still moving, and that stop must reach the end
        // listener.
        controller.release()
        assertEquals(listOf("start", "stop"), events)
    }

    @Test
    fun actionsResetAndStartedAgainMoveAsOnTheirFirstRun() {
        val v = view()
        // Past its border (39 px) a fling in mode 2 follows its border body, here on to 138 px.
        val fling = FlingAnimation().on(v).apply {
            limits = RectF(0f, 0f, 2.5f, 100f); bounds = RectF(); mBorderCenter = Vec2(0f, 0f); COLLISION_MODE = 2
        }
        // A drag hands on the direction its companion body moved in, with the given speed.
        val drag = DragAnimation().on(view())
        // Two identical runs: v.y is reset by hand and the actions by reset(), so the second run
        // must match the first exactly.
        val runs = List(2) {
            v.y = 0f
            fling.setOffset(1000f)
            frames(300)
            drag.setDragOffset(0f, 0f)
            drag.moveTo(100f)
            frames(10)
            drag.setStartVelocity(500f)
            (v.y to drag.targetInfo.startVel.y).also { fling.reset(); drag.reset() }
        }
        // The fling passed 100 px, and the drag reports the requested 500 as startVel.y.
        assertTrue(runs[0].first > 100f && runs[0].second == 500f)
        assertEquals(runs[0], runs[1])
    }

    @Test
    fun aScaleSpringOnAnAnchoredBodyStartsAtTheShownScaleAndReachesItsTarget() {
        val v = view()
        val spring = PositionAnimation().apply { target = v; setProperties(AnimationController.SCALE_X) }
        controller.addAnimation(spring)
        spring.body.localAnchor.x = 0.5f
        spring.setTarget(2f, 2f)
        frames(1)
        // After one frame the scale is still near 1, so the spring started from the shown scale
        // rather than jumping.
        assertEquals(1f, v.scaleX, 0.1f)
        frames(300)
        assertEquals(2f, v.scaleX, 0.01f)
    }
}
