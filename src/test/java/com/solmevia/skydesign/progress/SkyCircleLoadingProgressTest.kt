/*
 * Checks the circle loading progress view. Its ring animation must run and visibly change the
 * drawing after start, freeze after stop, and keep running across detach and reattach. Its label
 * must sit below the ring, or beside it in horizontal mode. Frames are stepped by hand through a
 * paused Choreographer. Each check draws the ring's ImageView onto a bitmap, so a turning drawable
 * shows up as changed pixels.
 */
package com.solmevia.skydesign.progress

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class SkyCircleLoadingProgressTest {
    @Test
    fun ringTurnsUntilStoppedWithTheTextBelowIt() {
        // The ring repeats for ever: frames are stepped by hand.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Each step moves the main looper clock forward by 16 ms.
        fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the add-city panel has it: no size given, wrap_content.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.skyProgressText, "Loading")
            .addAttribute(R.attr.skyProgressTextColor, "#FF3482FF").build()
        // The text and its colour arrive through attributes, so the assertions check that the view
        // reads them.
        val progress = SkyCircleLoadingProgress(activity, attrs)
        activity.setContentView(progress, FrameLayout.LayoutParams(-2, -2))
        // One frame lays the view out, so the ring has a size for its bitmap.
        frames(1)
        val ring = progress.findViewById<ImageView>(R.id.ivAnim)
        val text = progress.findViewById<TextView>(R.id.tvText)
        // Drawn on a software canvas, as the host draws.
        fun snap() = Bitmap.createBitmap(ring.width, ring.height, Bitmap.Config.ARGB_8888).also { ring.draw(Canvas(it)) }
        progress.start()
        val a = snap()
        frames(6)
        // The two bitmaps are taken six frames, about 96 ms, apart. If they differ, the ring
        // moved.
        val turned = !a.sameAs(snap())
        val running = (ring.drawable as Animatable).isRunning
        println("progress: ring ${ring.width}x${ring.height} running $running turned $turned, text '${text.text}' ${Integer.toHexString(text.currentTextColor)} at y ${text.top}, ring bottom ${ring.bottom}")
        assertTrue(running && turned)
        assertEquals(listOf("Loading", 0xFF3482FF.toInt(), View.VISIBLE), listOf(text.text.toString(), text.currentTextColor, text.visibility))
        // The text's top is at or below the ring's bottom, so the label stacks under the ring.
        assertTrue(ring.width > 0 && text.top >= ring.bottom)
        progress.stop()
        // Two frames let the stop take effect before the reference bitmap is taken.
        frames(2)
        val b = snap()
        frames(6)
        assertFalse((ring.drawable as Animatable).isRunning)
        // Six more frames leave the drawing unchanged, so the ring is frozen.
        assertTrue(b.sameAs(snap()))
    }

    @Test
    fun ringKeepsTurningAfterItsListDetachesAndReattachesIt() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = FrameLayout(activity)
        activity.setContentView(box)
        val progress = SkyCircleLoadingProgress(activity, null)
        // Added to a FrameLayout so that it can be removed and added again, the way a list row is.
        box.addView(progress, -2, -2)
        val ring = progress.findViewById<ImageView>(R.id.ivAnim)
        // This view's alpha changing between frames shows that the animation is still stepping.
        val fade = progress.findViewById<View>(R.id.view)
        // Each frame is drawn on a software canvas, as the host draws.
        fun frames(n: Int) = repeat(n) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            // The bitmap is kept at least 1 x 1, because createBitmap rejects a zero width or
            // height before layout.
            ring.draw(Canvas(Bitmap.createBitmap(ring.width.coerceAtLeast(1), ring.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        }
        progress.start()
        frames(6)
        // Scrolled out and back in, as a list row is; then longer than one 1000 ms turn.
        box.removeView(progress)
        box.addView(progress, -2, -2)
        // 80 frames are 1280 ms, more than one full turn.
        frames(80)
        val alpha = fade.alpha
        frames(10)
        println("reattached: running ${(ring.drawable as Animatable).isRunning}, fade $alpha -> ${fade.alpha}")
        assertTrue((ring.drawable as Animatable).isRunning)
        // The fade alpha differs ten frames later, so the animation kept stepping after the
        // reattach.
        assertTrue(alpha != fade.alpha)
        // Stopped while out of the window, it stays stopped when it comes back.
        box.removeView(progress)
        progress.stop()
        box.addView(progress, -2, -2)
        frames(80)
        assertFalse((ring.drawable as Animatable).isRunning)
    }

    @Test
    fun horizontalModeWrapsItsRingAndText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.skyProgressText, "Loading")
            .addAttribute(R.attr.skyProgressLayoutMode, "horizontal").build()
        val progress = SkyCircleLoadingProgress(activity, attrs)
        activity.setContentView(progress, FrameLayout.LayoutParams(-2, -2))
        // Idling lets the view measure and lay out.
        ShadowLooper.idleMainLooper()
        val ring = progress.findViewById<ImageView>(R.id.ivAnim)
        println("horizontal: ${progress.width}x${progress.height}, ring ${ring.width}x${ring.height}, text right ${progress.findViewById<TextView>(R.id.tvText).right}")
        // In horizontal mode the view is exactly as tall as the ring, so the text sits beside the
        // ring without adding height.
        assertEquals(ring.height, progress.height)
    }
}
