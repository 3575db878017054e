/*
 * Drives a DatePickerBuilder through real NumberPicker wheels under Robolectric. The tests check
 * the shown labels, the millis handed to onDateChanged, and how the day, month, year and hour
 * ranges follow the date, the range and the 12- or 24-hour mode. Wheels are moved by synthetic
 * touch sequences. The main looper is then idled with computeScroll so each wheel's scroll settles
 * before the assertions.
 */
package app.datepicker

import android.os.Looper
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.NumberPicker.OnValueChangeListener
import android.widget.TextView
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNumberPicker
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.time.Duration
import java.util.Calendar

/** Robolectric's picker shadow keeps the value listener and the labels to itself; this one hands them to the wheel. */
@Implements(android.widget.NumberPicker::class)
class WheelShadow : ShadowNumberPicker() {
    /**
     * The framework picker behind this shadow; reflector calls on it run the picker's own methods.
     */
    @RealObject private lateinit var wheel: android.widget.NumberPicker

    @ForType(android.widget.NumberPicker::class)
    interface Wheel {
        @Direct fun setOnValueChangedListener(listener: OnValueChangeListener?)
        @Direct fun setDisplayedValues(labels: Array<String>?)
    }

    /**
     * Forwards the listener to the real picker, which calls it when a scroll changes the value;
     * this is what fills picked.
     */
    @Implementation
    override fun setOnValueChangedListener(listener: OnValueChangeListener?) = reflector(Wheel::class.java, wheel).setOnValueChangedListener(listener)

    /**
     * Forwarding the labels lets the input field show month names such as Jan rather than raw
     * numbers.
     */
    @Implementation
    override fun setDisplayedValues(labels: Array<String>?) = reflector(Wheel::class.java, wheel).setDisplayedValues(labels)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WheelShadow::class])
class DatePickerBuilderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(context)
    private val year = wheel()
    private val month = wheel()
    private val day = wheel()
    private val hour = wheel()
    private val minute = wheel()
    private val amPm = wheel()
    /**
     * The last millis passed to onDateChanged; it is null until a wheel change fires the callback.
     */
    private var picked: Long? = null

    /**
     * Every wheel is added to one parent, so each sits in a view hierarchy for touch dispatch.
     */
    private fun wheel() = NumberPicker(context).also { parent.addView(it) }

    /**
     * Pickers are registered by index, with 7 taking the AM/PM wheel only in 12-hour mode. The
     * callback is assigned last, so the setTimeMillis call here never writes picked.
     */
    private fun builder(use24Hour: Boolean, millis: Long) = DatePickerBuilder().apply {
        set24Hour(use24Hour).setPicker(0, year).setPicker(1, month).setPicker(2, day).setPicker(3, hour).setPicker(4, minute)
        if (!use24Hour) setPicker(7, amPm)
        setupPickers()
        setTimeMillis(millis)
        onDateChanged = { picked = it }
    }

    /**
     * Calendar months are 0-based, hence m - 1. clear() zeroes seconds and milliseconds, so built
     * times compare exactly.
     */
    private fun time(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }.timeInMillis

    /** The selected label: the wheel's input field, which covers the middle row. */
    private fun NumberPicker.shown() = (getChildAt(0) as TextView).text.toString()

    /** The time the wheels' values make. */
    private fun shownTime() = time(year.value, month.value, day.value, hour.value, minute.value)

    /** Touches the wheel at the heights [ys], [ms] apart (down, moves, up), then runs its scroll until it rests. */
    private fun NumberPicker.touch(ms: Long, vararg ys: Float) {
        // A 150x450 wheel with three rows makes each row 150 px, the middle one spanning 150 to
        // 300. The y values passed to touch are read against these rows.
        measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY))
        layout(0, 0, 150, 450)
        ys.forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == ys.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // Event i is stamped at i * ms, the first a down, the last an up and the rest moves.
            MotionEvent.obtain(0, i * ms, action, 75f, y, 0).also { dispatchTouchEvent(it); it.recycle() }
        }
        // Advances 1 s in 50 ms steps, calling computeScroll after each step so the wheel applies
        // its scroller's progress.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); computeScroll() }
    }

    /** Drags the wheel by [rows] rows (up: later values) and lets go without a fling. */
    private fun NumberPicker.drag(rows: Number) {
        // The first move lands one pixel past the touch slop below the down point at 225, so the
        // wheel starts dragging at once.
        val y = 224f - ViewConfiguration.get(context).scaledTouchSlop
        // Each row is 150 px, so 0.6 rows is 90 px. The final point is repeated with 1000 ms gaps,
        // so the release carries no speed and the wheel only snaps.
        touch(1000, 225f, y, y - rows.toFloat() * 150, y - rows.toFloat() * 150, y - rows.toFloat() * 150)
    }

    @Test
    fun wheelsShowTheDateAndHandThePickedOneToTheCallerWithTheDayClamped() {
        builder(true, time(2024, 1, 31, 9, 30))
        assertEquals(listOf("2024", "Jan", "31", "09", "30"), listOf(year, month, day, hour, minute).map { it.shown() })
        // 0.6 rows upward snaps on to Feb, and Jan 31 has no counterpart there, so the day clamps
        // to 29 in leap year 2024.
        month.drag(0.6)
        assertEquals(time(2024, 2, 29, 9, 30), picked)
        assertEquals(29, day.maxValue)
        // 2025 is not a leap year, so Feb 29 clamps to 28.
        year.drag(1)
        assertEquals(time(2025, 2, 28, 9, 30), picked)
        // Let go short of a row, the wheel snaps on to the next one; a tap on the next hour animates to it.
        for (move in listOf({ day.drag(-1.6) }, { hour.touch(50, 375f, 375f) }, { minute.drag(-2) })) {
            move()
            assertEquals(shownTime(), picked)
        }
        assertEquals(listOf("2025", "Feb", "26", "10", "28"), listOf(year, month, day, hour, minute).map { it.shown() })
    }

    @Test
    fun monthLengthsRangeBoundsAndHourFormats() {
        // 2023 is not a leap year, so the day wheel ends at 28.
        val b = builder(true, time(2023, 2, 10))
        assertEquals(28, day.maxValue)
        assertEquals(0 to 23, hour.minValue to hour.maxValue)
        // A date past the shown month's end keeps its day.
        b.setTimeMillis(time(2024, 3, 30))
        assertEquals(time(2024, 3, 30), b.timeMillis)
        b.setTimeMillis(time(2024, 4, 10))
        // April has 30 days, and setting a date in it widens the day wheel to match.
        assertEquals(30, day.maxValue)

        // Within the range the months and days narrow at its ends; leaving the range clamps.
        b.setRange(time(2020, 3, 15), time(2025, 10, 20, 23, 59))
        assertEquals(2020 to 2025, year.minValue to year.maxValue)
        b.setTimeMillis(time(2021, 1, 5))
        // 2021-01-05 moved back a year falls before 2020-03-15, so the date clamps there and the
        // month and day minima narrow to it.
        year.drag(-1)
        assertEquals(time(2020, 3, 15), picked)
        assertEquals(3 to 15, month.minValue to day.minValue)
        // A date before the narrowed ranges keeps its month and day.
        b.setTimeMillis(time(2021, 1, 5))
        assertEquals(time(2021, 1, 5), b.timeMillis)
        b.setTimeMillis(time(2024, 12, 31))
        // 2024-12-31 moved on a year passes 2025-10-20. The clamp lands on that day at 00:00,
        // which is still before the range end of 23:59.
        year.drag(1)
        assertEquals(time(2025, 10, 20), picked)
        assertEquals(10 to 20, month.maxValue to day.maxValue)
        // A time outside the range comes back clamped to its nearest end, the wheels' ranges following.
        b.setRange(time(2024, 6, 10, 8), time(2024, 12, 20, 18))
        // 2030 lies past the end, so the end's full time of 18:00 is taken. The month minimum 6
        // and day maximum 20 come from the two range ends.
        b.setTimeMillis(time(2030, 1, 1, 12))
        assertEquals(time(2024, 12, 20, 18) to (6 to 20), b.timeMillis to (month.minValue to day.maxValue))
        b.setTimeMillis(time(2023, 3, 15))
        assertEquals(time(2024, 6, 10, 8) to (6 to 10), b.timeMillis to (month.minValue to day.minValue))

        // 12-hour wheels run 0 to 11, and AM/PM picks the half of the day.
        builder(false, time(2024, 6, 1, 10, 15))
        assertEquals(0 to 11, hour.minValue to hour.maxValue)
        assertEquals(listOf("10", "AM"), listOf(hour.shown(), amPm.shown()))
        // One row on the AM/PM wheel adds 12 hours, so 10:15 becomes 22:15.
        amPm.drag(1)
        assertEquals(time(2024, 6, 1, 22, 15), picked)
        assertEquals("PM", amPm.shown())
    }
}
