/*
 * Renders SkyTextButton off-screen and checks each button type's colours, the two size types, the
 * progress fill, the loading icon and the disabled look. button() builds the view on the
 * application context from attribute pairs. render() measures it to an exact size, lays it out at
 * the origin and draws it into a bitmap whose pixels the tests read. Tests that animate pause the
 * choreographer and advance the looper 16 ms at a time.
 */
package com.solmevia.skydesign.textbutton

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkyTextButtonTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Used to turn pixel sizes back into dp.
     */
    private val density = context.resources.displayMetrics.density

    /**
     * Always passes an attribute set, empty when no pairs are given.
     */
    private fun button(vararg pairs: Pair<Int, String>) = SkyTextButton(context,
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build())

    /**
     * Works without a window: exact measure specs fix the size at w by h, 300 by 100 by default.
     */
    private fun SkyTextButton.render(w: Int = 300, h: Int = 100): Bitmap {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }

    @Test
    fun sevenTypesDrawTheirBackgroundAndTextColours() {
        val blue = 0xFF3482FF.toInt(); val red = 0xFFF43F31.toInt(); val tint = 0x0D000000; val white = -1
        // background, text colour
        val expected = listOf(blue to white, tint to blue, tint to red, 0 to blue, 0 to red, tint to 0xFF000000.toInt(), tint to blue)
        val drawn = (0..6).map { type ->
            val b = button(R.attr.skyTextButtonType to "$type").apply { text = "OK" }
            // Pixel 4,4 lies inside the background near the top-left; the text colour is read from
            // the view, not from the bitmap.
            b.render().getPixel(4, 4) to b.currentTextColor
        }
        println("types 0-6 (background, text): ${drawn.map { (bg, t) -> Integer.toHexString(bg) + "/" + Integer.toHexString(t) }}")
        assertEquals(expected, drawn)
        // The default type is 3; setButtonType repaints.
        val b = button()
        b.setButtonType(0)
        assertEquals(blue, b.render().getPixel(4, 4))
    }

    @Test
    fun twoSizeTypesPickTheirTextSizeAndMinimumSize() {
        val small = button(R.attr.skyTextButtonSizeType to "small")
        val normal = button()
        // For the small type, 14, 32 and 64 dp are the text size, minimum height and minimum
        // width, in that order.
        assertEquals(listOf(14f, 32f, 64f), listOf(small.textSize, small.minHeight.toFloat(), small.minWidth.toFloat()).map { it / density })
        assertEquals(listOf(16f, 44f, 120f), listOf(normal.textSize, normal.minHeight.toFloat(), normal.minWidth.toFloat()).map { it / density })
        // Size type 0 is the small one, as the 14 dp text shows.
        normal.setSizeType(0)
        assertEquals(14f, normal.textSize / density, 0.01f)
    }

    @Test
    fun progressFillsTypeSixFromTheLeft() {
        val b = button(R.attr.skyTextButtonType to "6")
        // 40 % of the 300 px width fills up to x 120, so x 60 lies in the blue fill and x 240 in
        // the tinted rest.
        b.setProgress(40f)
        val bmp = b.render()
        println("progress 40: x=60 ${Integer.toHexString(bmp.getPixel(60, 4))}, x=240 ${Integer.toHexString(bmp.getPixel(240, 4))}")
        assertEquals(listOf(0xFF3482FF.toInt(), 0x0D000000), listOf(bmp.getPixel(60, 4), bmp.getPixel(240, 4)))
        // Any type other than 6, here the default, makes setProgress throw.
        assertTrue(runCatching { button().setProgress(40f) }.isFailure)
    }

    @Test
    fun loadingIconTurnsBesideTheText() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val b = SkyTextButton(activity, null).apply { text = "Saving" }
        activity.setContentView(b, FrameLayout.LayoutParams(300, 100))
        b.setLoadingIconEnable(true)
        // The icon's ring, tinted with the text colour, sits just left of the centred text.
        fun icon() = b.render().let { bmp -> (110 until 134).flatMap { x -> (45 until 70).map { y -> bmp.getPixel(x, y) } } }
        repeat(3) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        val first = icon()
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        // Counts pixels that are over half opaque and in the default type's blue text colour,
        // which the icon takes on.
        val blue = first.count { it ushr 24 > 0x80 && it and 0xFFFFFF == 0x3482FF }
        println("loading: running ${b.loadingDrawable.isRunning}, icon pixels $blue, turned ${first != icon()}")
        assertTrue(b.loadingDrawable.isRunning && blue > 5 && first != icon())
        b.setLoadingIconEnable(false)
        // Turning loading off stops the drawable's animation.
        assertFalse(b.loadingDrawable.isRunning)
    }

    @Test
    fun loadingIconIsCentredOnTheButtonsHeight() {
        // A small button draws no text in loading mode, only the icon at its mid-point.
        val bmp = button(R.attr.skyTextButtonSizeType to "small").apply { setLoadingIconEnable(true) }.render(200, 60)
        // Rows holding any pixel that is not fully transparent; the first and last give the icon's
        // vertical extent.
        val ys = (0 until 60).filter { y -> (0 until 200).any { x -> bmp.getPixel(x, y) ushr 24 > 0 } }
        println("loading icon: y ${ys.first()}-${ys.last()} on a 60 px button")
        assertEquals(30f, (ys.first() + ys.last()) / 2f, 1f)
    }

    @Test
    fun disabledButtonsAreDimmed() {
        // Types 1, 2 and 5 fade their text (from the next draw on), the others the whole view.
        val filled = button(R.attr.skyTextButtonType to "0").apply { isEnabled = false }
        val tinted = button(R.attr.skyTextButtonType to "1").apply { isEnabled = false; render() }
        println("disabled: type 0 view alpha ${filled.getAlpha()}, type 1 view alpha ${tinted.getAlpha()} text ${Integer.toHexString(tinted.currentTextColor)}")
        assertEquals(listOf(0.3f, 1f), listOf(filled.getAlpha(), tinted.getAlpha()))
        // 0.3 of 255 is 76.5, which is truncated to 76 for the text alpha.
        assertEquals(76, tinted.currentTextColor ushr 24)
        tinted.isEnabled = true
        // Re-enabled text regains full alpha only after the next draw.
        tinted.render()
        assertEquals(255, tinted.currentTextColor ushr 24)
    }
}
