/*
 * Checks SkyEditText's clear button, password eye, style layouts, automatic keyboard and underline
 * tips. Graphics run in native mode so drawables really draw. field() turns attribute pairs into
 * an attribute set and places the widget in a 400 px wide row of a fresh content view. It then
 * idles the looper so layout finishes. Tests reach child views by id through the clear and eye
 * extensions and the widget's getters.
 */
package com.solmevia.skydesign.text

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkyEditTextTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A SkyEditText on screen, built from the given attributes (or none). */
    private fun field(vararg pairs: Pair<Int, String>): SkyEditText {
        // With no pairs the widget gets null attributes, as when it is built in code.
        val attrs = if (pairs.isEmpty()) null
        else Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()
        return SkyEditText(activity, attrs).also {
            // A height of -2 is WRAP_CONTENT.
            activity.setContentView(LinearLayout(activity).apply { addView(it, 400, -2) })
            ShadowLooper.idleMainLooper()
        }
    }

    private val SkyEditText.clear get() = findViewById<ImageView>(R.id.btnClear)
    private val SkyEditText.eye get() = findViewById<ImageView>(R.id.btnEyeSwitch)

    /** The eye icon's centre colour: dark grey when the password shows, light grey when it's hidden. */
    private fun SkyEditText.eyeColour() = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).also {
        // The bounds are forced before drawing into a 24 x 24 bitmap, and pixel 12,12 is read
        // back. The colour is therefore what the drawable paints, with nothing from the views
        // around it.
        eye.background.setBounds(0, 0, 24, 24); eye.background.draw(Canvas(it))
    }.getPixel(12, 12)

    @Test
    fun clearButtonShowsWhileFocusedWithTextAndEmptiesTheField() {
        val f = field(R.attr.skyEditHint to "City")
        val et = f.getEditText()!!
        et.setText("Paris")
        // Text alone does not show the clear button; it also waits for focus.
        assertEquals(View.GONE, f.clear.visibility)
        et.requestFocus()
        // Read before the click, because clicking clears the text and hides the button again.
        val shown = f.clear.visibility
        assertTrue(f.clear.performClick())
        println("clear: hint ${f.getHint()}, shown $shown, after click '${f.getText()}' button ${f.clear.visibility}")
        assertEquals(View.VISIBLE, shown)
        assertEquals("City", f.getHint())
        assertEquals("", f.getText().toString())
        assertEquals(View.GONE, f.clear.visibility)
        // showResetButton false keeps it hidden.
        val g = field(R.attr.skyEditShowResetButton to "false")
        // Focus and text are both present, the same condition that showed the button above.
        g.getEditText()!!.apply { requestFocus(); setText("x") }
        assertEquals(View.GONE, g.clear.visibility)
    }

    @Test
    fun eyeTogglesThePasswordAndKeepsTheCursorAtTheEnd() {
        val f = field(R.attr.skyEditCipherStyle to "true")
        val et = f.getEditText()!!
        et.setText("secret12")
        // Captured before the eye is tapped, to compare with the state after it.
        val masked = et.transformationMethod is PasswordTransformationMethod
        val hiddenIcon = f.eyeColour()
        f.eye.performClick()
        println("eye: masked $masked icon ${Integer.toHexString(hiddenIcon)} -> masked ${et.transformationMethod is PasswordTransformationMethod} icon ${Integer.toHexString(f.eyeColour())}, cursor ${et.selectionEnd}")
        assertTrue(masked)
        assertEquals(View.VISIBLE, f.eye.visibility)
        assertEquals(listOf(0xFF999999.toInt(), 0xFF333333.toInt()), listOf(hiddenIcon, f.eyeColour()))
        assertFalse(et.transformationMethod is PasswordTransformationMethod)
        // "secret12" has 8 characters, so a selection end of 8 is the cursor after the last one.
        assertEquals(8, et.selectionEnd)
        f.eye.performClick()
        assertTrue(et.transformationMethod is PasswordTransformationMethod)
        // Without cipher style the eye is hidden and the text plain.
        assertEquals(View.GONE, field().eye.visibility)
    }

    @Test
    fun stylesPickTheirLayoutAndTheUnderlineTakesItsColour() {
        val common = field(R.attr.skyEditUnderlineColor to "#FF00FF00")
        // The cast to ColorDrawable requires the underline to be a plain colour fill, whose colour
        // is read directly.
        assertEquals(0xFF00FF00.toInt(), (common.findViewById<View>(R.id.underline).background as ColorDrawable).color)
        val byDefault = field()
        assertEquals(0x4D000000, (byDefault.findViewById<View>(R.id.underline).background as ColorDrawable).color)
        val card = field(R.attr.skyEditStyle to "card")
        assertNull(card.findViewById(R.id.underline))
        // The card style moves the look onto the edit text's parent.
        assertTrue((card.getEditText()!!.parent as View).background != null)
        // Built in code: a capsule field with content, switched from the common style.
        val capsule = field()
        capsule.setSkyEditConfig(SkyEditConfig().apply { editStyle = SkyEditStyle.CAPSULE; content = "Oslo" })
        assertNull(capsule.findViewById(R.id.underline))
        assertEquals("Oslo", capsule.getText().toString())
        // The capsule config leaves the widget with a single direct child.
        assertEquals(1, capsule.childCount)
    }

    @Test
    fun autoShownKeyboardComesOnlyOnceAndNotAgainAfterADialog() {
        val f = field(R.attr.skyEditAutoShowKeyboard to "true")
        val imm = activity.getSystemService(InputMethodManager::class.java)
        // Dispatches to the root view as a window focus change would, then idles so work posted on
        // that change runs before the next check.
        fun windowFocus(has: Boolean) = f.rootView.dispatchWindowFocusChanged(has).also { ShadowLooper.idleMainLooper() }
        windowFocus(true)
        // The first focus gain counts only if the keyboard shows and the edit text also holds
        // focus.
        val first = shadowOf(imm).isSoftInputVisible && f.getEditText()!!.hasFocus()
        // The user closes the keyboard; a dialog opens and closes.
        imm.hideSoftInputFromWindow(f.windowToken, 0)
        // Losing and then regaining window focus stands in for a dialog opening over the screen
        // and closing.
        windowFocus(false)
        windowFocus(true)
        println("auto keyboard: first $first, after the dialog ${shadowOf(imm).isSoftInputVisible}")
        assertEquals(listOf(true, false), listOf(first, shadowOf(imm).isSoftInputVisible))
    }

    @Test
    fun tipsFollowTheirVisibilityAttributes() {
        val f = field(R.attr.skyEditLeftTipVisibility to "visible")
        f.setLeftUnderlineTip("Wrong password")
        val left = f.getLeftUnderlineTip()!!
        val right = f.getRightUnderlineTip()!!
        println("tips: left '${left.text}' ${left.visibility}, right ${right.visibility}")
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(left.visibility, right.visibility))
        f.setRightUnderlineTip("0/20")
        f.setRightUnderlineTipVisibility(true)
        assertEquals(View.VISIBLE, right.visibility)
        // performClick returns true only for a view with a click listener, so both tips must have
        // one.
        assertTrue(left.performClick() && right.performClick())
    }
}
