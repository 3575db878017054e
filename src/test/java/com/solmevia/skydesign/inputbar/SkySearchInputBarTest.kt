/*
 * Checks how the search input bar draws its capsule and how its cancel text animates, with
 * Choreographer frames stepped by hand so that each 16 ms tick is explicit. The bar is shown at
 * 300 x 40 and given two frames for its layout listeners. It is then shown and hidden with
 * animation while the cancel view's translation and visibility are sampled.
 */
package com.solmevia.skydesign.inputbar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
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
class SkySearchInputBarTest {
    @Test
    fun layoutListenersRoundTheCapsuleAndMeasureTheCancelTextThatSlidesInAndOut() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        fun frames(n: Int) = repeat(n) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = SkySearchInputBar(activity, null)
        activity.setContentView(bar, FrameLayout.LayoutParams(300, 40))
        // Two frames let layout finish and let the bar's layout listeners round the capsule and
        // measure the cancel text.
        frames(2)
        val capsule = bar.searchViewContainer
        val cancel = bar.searchViewRightView
        val drawn = Bitmap.createBitmap(capsule.width, capsule.height, Bitmap.Config.ARGB_8888).also { capsule.draw(Canvas(it)) }
        println("bar: capsule ${capsule.width}x${capsule.height} corner ${drawn.getPixel(1, 1)} middle ${Integer.toHexString(drawn.getPixel(150, 20))}, cancel measured ${bar.rightViewMeasured} ${bar.rightViewWidth}px, visibility ${cancel.visibility}")
        // Rounded to half its height: the corner is clear, the middle tinted.
        assertEquals(listOf(0, 0x0D000000), listOf(drawn.getPixel(1, 1), drawn.getPixel(capsule.width / 2, 20)))
        // The cancel text is measured even while it is GONE.
        assertTrue(bar.rightViewMeasured && bar.rightViewWidth > 0)
        assertEquals(View.GONE, cancel.visibility)

        bar.showSearch(true, true)
        // After one frame the cancel view is still offset to the right, so the slide is under way.
        frames(1)
        val sliding = cancel.translationX
        frames(20)
        assertTrue(bar.isSearchShown && cancel.visibility == View.VISIBLE && sliding > 0f && cancel.translationX == 0f)
        bar.searchEt.setText("Ber")
        // Hiding while the field holds text must clear the field as well as hide the cancel view.
        bar.showSearch(false, true)
        frames(20)
        println("search: slid in from $sliding, left with text '${bar.searchEt.text}', cancel ${cancel.visibility}")
        assertEquals("", bar.searchEt.text.toString())
        assertEquals(View.GONE, cancel.visibility)
    }
}
