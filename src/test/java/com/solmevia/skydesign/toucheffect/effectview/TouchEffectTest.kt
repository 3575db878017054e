/*
 * Checks SkyTouchEffectTextView's press effects: the alpha overlay, a disabled effect, the scale
 * effect and the physics effect, including after a detach and re-attach. Frames are paused in
 * @Before and stepped 16 ms at a time by frames(). Each test can then read the effect at known
 * moments after a press or release. It reads either the drawn centre pixel or scaleX.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TouchEffectTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun stepFramesByHand() {
        ShadowChoreographer.setPaused(true)
        // Every frame then waits for the looper to be advanced, so animation progress depends only
        // on frames().
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    /** A clickable 100 x 100 effect view on screen, with its touch effect picked by the attributes. */
    private fun view(vararg pairs: Pair<Int, String>): SkyTouchEffectTextView {
        val attrs = Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()
        return SkyTouchEffectTextView(activity, attrs).also {
            // An empty click listener makes the view clickable, so it takes the pressed state on
            // ACTION_DOWN.
            it.setOnClickListener { }
            activity.setContentView(it, FrameLayout.LayoutParams(100, 100))
            // One frame lets the first layout and draw run.
            frames(1)
        }
    }

    private fun SkyTouchEffectTextView.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        // Every event is at the centre, 50,50, with its down time equal to its event time.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50f, 50f, 0))
    }

    private fun SkyTouchEffectTextView.centre() =
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }.getPixel(50, 50)

    @Test
    fun alphaOverlayFadesInOnPressAndOutOnRelease() {
        val v = view()
        assertEquals(0, v.centre())
        v.touch(MotionEvent.ACTION_DOWN)
        // Five frames, 80 ms, for the overlay to reach its pressed alpha.
        frames(5)
        val pressed = v.centre()
        v.touch(MotionEvent.ACTION_UP)
        frames(3)
        // Only the alpha byte is kept; three frames put this 48 ms into the fade.
        val releasing = v.centre() ushr 24
        frames(30)
        println("alpha: pressed ${Integer.toHexString(pressed)}, 48 ms after release alpha $releasing, then ${v.centre()}")
        assertEquals(0x1F000000, pressed)
        assertTrue(releasing in 1 until 0x1F)
        assertEquals(0, v.centre())
    }

    @Test
    fun disabledEffectIgnoresThePress() {
        val v = view(R.attr.touchEffectEnable to "false")
        v.touch(MotionEvent.ACTION_DOWN)
        frames(5)
        // The view still goes pressed; only the effect is off, so no overlay is drawn.
        assertTrue(v.isPressed)
        assertEquals(0, v.centre())
    }

    @Test
    fun scaleShrinksToTheGivenScaleAndBack() {
        val v = view(R.attr.touchEffectType to "scale", R.attr.touchEffectScale to "0.8")
        v.touch(MotionEvent.ACTION_DOWN)
        frames(15)
        val pressed = v.scaleX
        v.touch(MotionEvent.ACTION_UP)
        // Twenty frames, 320 ms, for the view to grow back to full size.
        frames(20)
        println("scale: pressed $pressed, released ${v.scaleX}")
        assertEquals(0.8f, pressed, 0.001f)
        assertEquals(1f, v.scaleX, 0.001f)
    }

    @Test
    fun physicsPressSquashesWhileHeldAndSpringsBack() {
        val v = view(R.attr.touchEffectType to "engine")
        v.touch(MotionEvent.ACTION_DOWN)
        frames(30)
        val held = v.scaleX
        v.touch(MotionEvent.ACTION_UP)
        // Ninety frames, 1440 ms, let the spring settle back to scale 1.
        frames(90)
        val released = v.scaleX
        // Detached and attached again (a recycled row), the effect is rebuilt and still presses.
        activity.setContentView(FrameLayout(activity))
        activity.setContentView(v, FrameLayout.LayoutParams(100, 100))
        frames(1)
        v.touch(MotionEvent.ACTION_DOWN)
        frames(30)
        println("engine: held $held, released $released, held after re-attach ${v.scaleX}")
        assertTrue(held < 0.98f && v.scaleX < 0.98f)
        assertEquals(1f, released, 0.001f)
    }
}
