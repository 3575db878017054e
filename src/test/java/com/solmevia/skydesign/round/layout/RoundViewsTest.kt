/*
 * Checks the round-clipping views by rendering them at fixed sizes over a red background and
 * sampling pixels. Transparent means clipped, red means kept, and stroke colours mark the border.
 * The cases cover one shared corner radius, per-corner radii and their cap at half the shorter
 * side, and a path mask scaled to the view. They also cover strokes set from XML and from setters,
 * a cutout container that clips its children too, the drawing filter left on a shared canvas, and
 * the themed button style.
 */
package com.solmevia.skydesign.round.layout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoundViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds an AttributeSet from (attribute id, value) pairs.
     */
    private fun attrs(vararg pairs: Pair<Int, String>) = Robolectric.buildAttributeSet().apply {
        pairs.forEach { addAttribute(it.first, it.second) }
    }.build()

    /** Lays the view out at w x h on a red background and returns its drawing. */
    private fun render(v: View, w: Int = 100, h: Int = 100): Bitmap {
        // A red background makes every kept pixel read red and every clipped one read transparent.
        v.setBackgroundColor(Color.RED)
        // EXACTLY specs force the view to w x h, whatever size it would choose.
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    }

    /**
     * Reads the pixels at x, y pairs in order, so at(2, 2, 97, 97) returns two colours.
     */
    private fun Bitmap.at(vararg xy: Int) = xy.toList().chunked(2).map { (x, y) -> getPixel(x, y) }

    private val red = Color.RED
    private val none = Color.TRANSPARENT

    @Test
    fun oneRadiusFromXmlClipsEveryCorner() {
        val v = SkyRoundCircleView(context, attrs(R.attr.roundRadius to "30px"))
        val bmp = render(v)
        println("radius 30: corners ${bmp.at(2, 2, 97, 97).map(Integer::toHexString)}, centre ${Integer.toHexString(bmp.getPixel(50, 50))}")
        // The last sample, (50, 1), is on the top edge between the corners, and it stays red.
        assertEquals(listOf(none, none, none, none, red, red), bmp.at(2, 2, 97, 2, 2, 97, 97, 97, 50, 50, 50, 1))
    }

    @Test
    fun fourRadiiWinOverTheSharedOneAndAreCappedAtHalfTheShortSide() {
        // Only the top-left corner is set: the shared radius is ignored, the other corners stay square.
        val v = SkyRoundCircleView(context, attrs(R.attr.roundRadius to "30px", R.attr.roundTopLeftRadius to "40px"))
        // Only (5, 5), in the top-left corner, is clipped.
        assertEquals(listOf(none, red, red, red), render(v).at(5, 5, 97, 2, 2, 97, 97, 97))
        // Set from code on a 200 x 60 view: 500 is capped at 30, so (8, 30) on the left edge stays red.
        val w = SkyRoundCircleView(context)
        w.setBottomRightRadius(500f)
        w.setTopLeftRadius(500f)
        val bmp = render(w, 200, 60)
        // The top-left arc is centred at (30, 30), and (8, 30) lies 22 px from that centre, inside
        // the arc. The top-left and bottom-right corners clear; the other two stay red.
        assertEquals(listOf(none, red, red, none, red), bmp.at(3, 3, 197, 2, 2, 57, 197, 57, 8, 30))
    }

    @Test
    fun pathMaskClipsToItsShapeScaledToTheView() {
        // On a 200 x 100 view the 10 x 10 triangle's diagonal scales to x / 200 + y / 100 = 1.
        // (10, 10) and (150, 10) fall inside it, while (150, 90) at 1.65 and (190, 10) at 1.05
        // fall outside.
        val v = SkyRoundCircleView(context, attrs(
            R.attr.roundType to "pathString", R.attr.roundMaskPath to "M0,0 L10,0 L0,10 Z",
            R.attr.roundMaskWidth to "10px", R.attr.roundMaskHeight to "10px"))
        // Upper-left triangle of a 200 x 100 view.
        assertEquals(listOf(red, red, none, none), render(v, 200, 100).at(10, 10, 150, 10, 150, 90, 190, 10))
        // The default mask (rounded square in a 100 box) cuts the corners; back to ROUND_RECT with no radius does not.
        val d = SkyRoundCircleView(context, attrs(R.attr.roundType to "pathString"))
        // The default mask cuts (3, 3) away and keeps the centre.
        assertEquals(listOf(none, red), render(d).at(3, 3, 50, 50))
        d.setRoundType(RoundCircleType.ROUND_RECT)
        // After switching to ROUND_RECT with no radius, the corner is drawn again.
        assertEquals(red, render(d).getPixel(3, 3))
    }

    @Test
    fun strokeFromXmlAndFromTheSetters() {
        val v = SkyRoundCircleView(context, attrs(R.attr.roundStrokeWidth to "4px", R.attr.roundStrokeColor to "#FF0000FF"))
        // A 4 px blue stroke covers (1, 50) on the left edge and (50, 98) on the bottom edge,
        // while the centre stays red.
        assertEquals(listOf(Color.BLUE, Color.BLUE, red), render(v).at(1, 50, 50, 98, 50, 50))
        val w = SkyRoundCircleView(context)
        w.setStrokeColor(Color.GREEN)
        // Here the width is passed as an Int.
        w.setStrokeWidth(4)
        val bmp = render(w)
        println("stroke setters: edge ${Integer.toHexString(bmp.getPixel(1, 50))}, inside ${Integer.toHexString(bmp.getPixel(10, 50))}")
        // (10, 50) lies inside the 4 px border, so it shows the red fill.
        assertEquals(listOf(Color.GREEN, red), bmp.at(1, 50, 10, 50))
    }

    @Test
    fun cutoutErasesTheCornersOfAContainerAndItsChildren() {
        val box = SkyRoundCircleFrameLayout(context, attrs(R.attr.roundCutout to "true", R.attr.roundRadius to "30px"))
        // A blue child fills the box and covers the red background, so any transparent pixel means
        // the child was clipped too.
        box.addView(View(context).apply { setBackgroundColor(Color.BLUE) }, FrameLayout.LayoutParams(-1, -1))
        val bmp = render(box)
        assertEquals(listOf(none, none, Color.BLUE), bmp.at(2, 2, 97, 97, 50, 50))
    }

    @Test
    fun strokedCutoutHandsTheSharedCanvasBackWithItsOwnFilter() {
        val box = SkyRoundCircleFrameLayout(context, attrs(R.attr.roundCutout to "true", R.attr.roundRadius to "30px", R.attr.roundStrokeWidth to "2px"))
        render(box)
        // What draws after it on the same canvas must keep its own paint flags. The host's canvas
        // draws as if no filter were set, so the filter itself is checked.
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        // Draws again on a fresh canvas so that its filter can be read afterwards.
        box.draw(canvas)
        assertEquals(null, canvas.drawFilter)
    }

    @Test
    fun buttonFromALayoutTakesTheThemesButtonStyle() {
        val themed = ContextThemeWrapper(context, R.style.Theme_Weather)
        // A plain AppCompatButton on the same themed context gives the reference min height.
        val plain = AppCompatButton(themed, attrs())
        val b = SkyRoundCircleButton(themed, attrs())
        println("button: min height ${b.minHeight} (AppCompatButton ${plain.minHeight}), background ${b.background}")
        // The round button must have a background and the same min height as the plain button.
        assertEquals(listOf(true, plain.minHeight), listOf(b.background != null, b.minHeight))
    }
}
