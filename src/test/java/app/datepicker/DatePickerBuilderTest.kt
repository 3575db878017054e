package app.datepicker

import android.util.SparseArray
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DatePickerBuilderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(context)
    private val year = wheel()
    private val month = wheel()
    private val day = wheel()
    private val hour = wheel()
    private val minute = wheel()
    private val amPm = wheel()
    private var picked: Long? = null

    private fun wheel() = NumberPicker(context).also { parent.addView(it) }

    private fun builder(use24Hour: Boolean, millis: Long) = DatePickerBuilder().apply {
        c(use24Hour).d(0, year).d(1, month).d(2, day).d(3, hour).d(4, minute)
        if (!use24Hour) d(7, amPm)
        setupPickers()
        setTimeMillis(millis)
        onDateChanged = { picked = it }
    }

    private fun time(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }.timeInMillis

    /** The label the wheel draws for its value (from the platform picker's label cache). */
    @Suppress("UNCHECKED_CAST")
    private fun NumberPicker.shown() = android.widget.NumberPicker::class.java.getDeclaredField("mSelectorIndexToStringCache")
        .apply { isAccessible = true }.let { (it.get(this) as SparseArray<String>)[value] }

    /** Drags the wheel by [rows] rows (up: later values) and lets go without a fling. */
    private fun NumberPicker.drag(rows: Int) {
        measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY))
        layout(0, 0, 150, 450)
        var t = 0L
        var y = 225f
        fun send(action: Int) = MotionEvent.obtain(0, t, action, 75f, y, 0).also { dispatchTouchEvent(it); it.recycle(); t += 1000 }
        send(MotionEvent.ACTION_DOWN)
        y -= ViewConfiguration.get(context).scaledTouchSlop + 1
        send(MotionEvent.ACTION_MOVE)
        y -= rows * 150
        send(MotionEvent.ACTION_MOVE)
        send(MotionEvent.ACTION_MOVE)
        send(MotionEvent.ACTION_UP)
    }

    @Test
    fun wheelsShowTheDateAndHandThePickedOneToTheCallerWithTheDayClamped() {
        builder(true, time(2024, 1, 31, 9, 30))
        assertEquals(listOf("2024", "Jan", "31", "09", "30"), listOf(year, month, day, hour, minute).map { it.shown() })
        month.drag(1)
        assertEquals(time(2024, 2, 29, 9, 30), picked)
        assertEquals(29, day.maxValue)
        year.drag(1)
        assertEquals(time(2025, 2, 28, 9, 30), picked)
        minute.drag(-2)
        assertEquals(time(2025, 2, 28, 9, 28), picked)
    }

    @Test
    fun monthLengthsRangeBoundsAndHourFormats() {
        val b = builder(true, time(2023, 2, 10))
        assertEquals(28, day.maxValue)
        assertEquals(0 to 23, hour.minValue to hour.maxValue)
        b.setTimeMillis(time(2024, 4, 10))
        assertEquals(30, day.maxValue)

        // Within the range the months and days narrow at its ends; leaving the range clamps.
        b.setRange(time(2020, 3, 15), time(2025, 10, 20, 23, 59))
        assertEquals(2020 to 2025, year.minValue to year.maxValue)
        b.setTimeMillis(time(2021, 1, 5))
        year.drag(-1)
        assertEquals(time(2020, 3, 15), picked)
        assertEquals(3 to 15, month.minValue to day.minValue)
        b.setTimeMillis(time(2024, 12, 31))
        year.drag(1)
        assertEquals(time(2025, 10, 20), picked)
        assertEquals(10 to 20, month.maxValue to day.maxValue)

        // 12-hour wheels: hour 0 reads 12, and AM/PM picks the half of the day.
        builder(false, time(2024, 6, 1, 0, 15))
        assertEquals(0 to 11, hour.minValue to hour.maxValue)
        assertEquals(listOf("12", "AM"), listOf(hour.shown(), amPm.shown()))
        amPm.drag(1)
        assertEquals(time(2024, 6, 1, 12, 15), picked)
    }
}
