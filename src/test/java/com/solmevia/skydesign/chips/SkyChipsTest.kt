/*
 * Puts a 200x40 chip with a close icon on screen and taps it with DOWN/UP pairs at chosen x
 * positions. A tap in the middle of the icon reaches only the close listener, and any other tap is
 * an ordinary click. With the icon disabled, the same spot gives a plain click.
 */
package com.solmevia.skydesign.chips

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SkyChipsTest {
    @Test
    fun closeIconCallsItsListenerAndTheRestOfTheChipClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chip = SkyChips(activity, null)
        chip.text = "Rain"
        val calls = mutableListOf<String>()
        chip.setOnClickListener { calls += "chip" }
        chip.setCloseClickListener { calls += "close" }
        chip.setCloseIconEnable(true)
        activity.setContentView(chip, FrameLayout.LayoutParams(200, 40))
        // Idling here lets layout run before any touch, so the chip already has its size.
        ShadowLooper.idleMainLooper()
        fun tap(x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val now = SystemClock.uptimeMillis()
            chip.dispatchTouchEvent(MotionEvent.obtain(now, now, it, x, 20f, 0))
            ShadowLooper.idleMainLooper()
        }
        // The icon's width is read from the right slot (index 2) while the icon is enabled.
        val icon = chip.compoundDrawables[2]!!.intrinsicWidth
        // Because the chip is 200 px wide, 200 - icon/2 is the middle of the icon.
        tap(200f - icon / 2)
        tap(20f)
        chip.setCloseIconEnable(false)
        tap(200f - icon / 2)
        println("chips: close icon ${icon}px wide, taps gave $calls")
        // Three taps give only one close, because the last tap came after the icon was turned off.
        assertEquals(listOf("close", "chip", "chip"), calls)
    }
}
