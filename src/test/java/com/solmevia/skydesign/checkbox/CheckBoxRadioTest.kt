/*
 * Builds SkyCheckBox and SkyRadioButton from attribute sets and reads their state from the centre
 * pixel of the button drawable, which is 0 when unchecked and 0xFF3482FF when checked. The tests
 * check the box size attributes, the 0.3 alpha when disabled, and which compoundDrawables slot
 * holds the radio icon (0 left, 2 right, 3 bottom).
 */
package com.solmevia.skydesign.checkbox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckBoxRadioTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    /** The drawable's centre colour at its own size: blue when checked, clear (a grey ring) when not. */
    private fun Drawable.centre() = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888).also {
        // The bounds are set to the intrinsic size so the drawing fills the bitmap exactly.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight); draw(Canvas(it))
    }.getPixel(intrinsicWidth / 2, intrinsicHeight / 2)

    @Test
    fun checkBoxScalesItsBoxAndShowsTheCheckedState() {
        val box = SkyCheckBox(context, attrs(R.attr.skyCheckBoxButtonWidth to "48px", R.attr.skyCheckBoxButtonHeight to "36px"))
        val button = box.buttonDrawable!!
        val before = button.centre()
        box.performClick()
        println("check box: ${button.intrinsicWidth}x${button.intrinsicHeight}, centre ${Integer.toHexString(before)} -> ${Integer.toHexString(button.centre())}, checked ${box.isChecked}")
        assertEquals(listOf(48, 36), listOf(button.intrinsicWidth, button.intrinsicHeight))
        // Unchecked, the centre is fully transparent (0); once checked, it is opaque blue.
        assertEquals(listOf(0, 0xFF3482FF.toInt()), listOf(before, button.centre()))
        box.isEnabled = false
        assertEquals(0.3f, box.alpha)
    }

    @Test
    fun radioPutsItsIconOnTheChosenSide() {
        val right = SkyRadioButton(context, null)
        // With no attributes, the icon is placed on the right (slot 2).
        val icon = right.compoundDrawables[2]!!
        assertNull(right.compoundDrawables[0])
        right.performClick()
        assertEquals(0xFF3482FF.toInt(), icon.centre())
        val left = SkyRadioButton(context, attrs(R.attr.skyRadioIconLocation to "left"))
        // The "left" attribute puts the icon in slot 0 and leaves slot 2 empty.
        assertEquals(listOf(true, false), left.compoundDrawables.map { it != null }.take(3).let { listOf(it[0], it[2]) })
        left.setRadioIconLocation(3)
        println("radio: right icon checked ${Integer.toHexString(icon.centre())}, moved to bottom ${left.compoundDrawables[3] != null}")
        // After setRadioIconLocation(3), only the bottom slot holds the icon.
        assertEquals(listOf(false, false, false, true), left.compoundDrawables.map { it != null })
    }
}
