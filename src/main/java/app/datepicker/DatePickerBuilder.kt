/*
 * Drives up to six wheel pickers (year, month, day, hour, minute, AM/PM) that together edit one
 * Calendar, held between a lower and an upper bound. A caller registers wheels with setPicker and
 * then calls setupPickers. setupPickers creates the three calendars and gives each wheel its
 * range, starting value, labels and listeners. setRange, setTimeMillis and readPickers rely on
 * those calendars, so they must come after it. When the date or the bounds change, updateRanges
 * narrows the month and day wheels to what the bounds and the shown month allow. readPickers then
 * copies the wheels' values back into the calendar, which timeMillis reports.
 */
package app.datepicker

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.graphics.drawable.WheelTickListener
import androidx.appcompat.widget.AppHelpers
import app.formatter.HourFormatter
import com.google.gson.internal.CalendarCompare
import com.google.gson.internal.DatePickerBuilderBase
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.util.Calendar
import java.util.Locale

/**
 * Holds the picked moment in calendar and its bounds in minCalendar and maxCalendar. The wheels
 * stay null until setPicker supplies them, and each null wheel is skipped wherever the code uses
 * ?.let.
 */
class DatePickerBuilder : DatePickerBuilderBase() {
    private var yearPicker: NumberPicker? = null
    private var monthPicker: NumberPicker? = null
    private var dayPicker: NumberPicker? = null
    private var hourPicker: NumberPicker? = null
    private var minutePicker: NumberPicker? = null
    private var amPmPicker: NumberPicker? = null
    /**
     * Created in setupPickers; reading it or either bound earlier throws, because they are
     * lateinit.
     */
    private lateinit var calendar: Calendar
    /**
     * setupPickers starts the bounds at the first second of year 1900 and the last second of year
     * 2099; setRange replaces them.
     */
    private lateinit var minCalendar: Calendar
    private lateinit var maxCalendar: Calendar
    /**
     * 0 follows the device language, using the Chinese-style labels when its code starts with zh;
     * 1 always uses them; any other value uses the default labels.
     */
    private var localeMode: Int = 0
    private var is24Hour: Boolean = false
    /** The caller's callback: the picked date and time, in milliseconds, each time a wheel's value changes. */
    var onDateChanged: ((Long) -> Unit)? = null
    /**
     * Together with pickerIds, this is stored so that updateRanges can re-apply the wrap setting
     * after changing ranges.
     */
    private var wrapSelectorWheel: Boolean = false
    private var pickerIds: List<Int>? = null
    /**
     * setupPickers hands this listener to each wheel.
     */
    private var scrollListener: NumberPicker.OnScrollListener = PickerScrollListener(this)
    private val tick = WheelTickListener()
    /** Sees every value a wheel takes, also the one it snaps or animates to after the finger lifts. */
    private val valueChangeListener = android.widget.NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
        tick.onValueChange(picker, oldVal, newVal)
        // The settle callback gets only the new value, not which wheel produced it.
        onWheelSettled(newVal)
    }
    /**
     * Holds the month label formatter chosen in setupPickers, so that updateRanges rebuilds the
     * labels the same way.
     */
    private var monthFormatter: android.widget.NumberPicker.Formatter = AppHelpers.shortMonthFormatter

    /** The builder's own reaction to a wheel's new value; it ends by calling onDateChanged. */
    internal val onWheelSettled: (Int) -> Unit

    init {
        onWheelSettled = DatePickerCallback(this)
    }

    /** The picked date and time in milliseconds. */
    val timeMillis: Long
        get() = calendar.timeInMillis

    /**
     * setupPickers and setTimeMillis read this flag, so set it before them. It picks the hour
     * field the hour wheel edits: HOUR_OF_DAY (0 to 23) or HOUR (0 to 11).
     */
    override fun set24Hour(use24Hour: Boolean): DatePickerBuilder {
        this.is24Hour = use24Hour
        return this
    }

    /**
     * Type codes are 0 for year, 1 for month, 2 for day, 3 for hour, 4 for minute and 7 for AM/PM;
     * any other code is ignored. Passing null clears that wheel.
     */
    override fun setPicker(type: Int, picker: NumberPicker?): DatePickerBuilder {
        when (type) {
            0 -> {
                this.yearPicker = picker
            }
            1 -> {
                this.monthPicker = picker
            }
            2 -> {
                this.dayPicker = picker
            }
            3 -> {
                this.hourPicker = picker
            }
            4 -> {
                this.minutePicker = picker
            }
            7 -> {
                this.amPmPicker = picker
            }
        }
        return this
    }

    /**
     * Only wheels registered before this call are configured. Each configured wheel starts at the
     * current time.
     */
    fun setupPickers(): DatePickerBuilder {
        calendar = Calendar.getInstance()
        minCalendar = Calendar.getInstance()
        minCalendar.set(Calendar.YEAR, 1900)
        minCalendar.set(Calendar.MONTH, 0)
        minCalendar.set(Calendar.DAY_OF_MONTH, 1)
        minCalendar.set(Calendar.HOUR_OF_DAY, 0)
        minCalendar.set(Calendar.MINUTE, 0)
        minCalendar.set(Calendar.SECOND, 0)
        // Day of year 1 is the same day as January 1, so the lower bound keeps that day.
        minCalendar.set(Calendar.DAY_OF_YEAR, 1)
        maxCalendar = Calendar.getInstance()
        maxCalendar.set(Calendar.YEAR, 2099)
        maxCalendar.set(Calendar.MONTH, 11)
        // getActualMaximum is read with year 2099 and December already set, so this gives 31.
        maxCalendar.set(
            Calendar.DAY_OF_MONTH,
            maxCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        )
        maxCalendar.set(Calendar.HOUR_OF_DAY, 23)
        maxCalendar.set(Calendar.MINUTE, 59)
        maxCalendar.set(Calendar.SECOND, 59)
        // 2099 has 365 days, and day 365 is the same December 31 set above.
        maxCalendar.set(
            Calendar.DAY_OF_YEAR,
            maxCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
        )
        // localeMode 1 forces the Chinese-style labels, 0 defers to the default locale's language,
        // and any other value turns them off.
        val isZhMode = if (localeMode == 1) true
        else localeMode == 0 && Locale.getDefault().language.startsWith("zh", true)

        yearPicker?.let {
            // The year wheel shows plain years, 1900 to 2099 until setRange changes them.
            it.setMaxValue(maxCalendar.get(Calendar.YEAR))
            it.setMinValue(minCalendar.get(Calendar.YEAR))
            it.setValue(calendar[Calendar.YEAR])
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        monthPicker?.let {
            it.setDisplayedValues(null)
            // Months are 1-based on the wheel: Calendar's 0 to 11 becomes 1 to 12.
            it.setMaxValue(maxCalendar.get(Calendar.MONTH) + 1)
            it.setMinValue(minCalendar.get(Calendar.MONTH) + 1)
            it.setValue(calendar[Calendar.MONTH] + 1)
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            // Names go in as displayed values, since the wheel's input filter drops letters from formatted labels.
            monthFormatter = if (isZhMode) AppHelpers.twoDigitFormatter else AppHelpers.shortMonthFormatter
            it.showLabels(monthFormatter)
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        dayPicker?.let {
            // The day wheel starts at 1 to 31 whatever the month; updateRanges later narrows it to
            // the month's length.
            it.setMaxValue(maxCalendar[Calendar.DAY_OF_MONTH])
            it.setMinValue(minCalendar[Calendar.DAY_OF_MONTH])
            it.setValue(calendar[Calendar.DAY_OF_MONTH])
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.setFormatter(AppHelpers.twoDigitFormatter)
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        hourPicker?.let {
            // In 12-hour mode the bounds come from Calendar.HOUR, so 23:59 gives 11 and 00:00
            // gives 0; the AM/PM wheel carries the half of the day.
            it.setMaxValue(if (is24Hour) maxCalendar[Calendar.HOUR_OF_DAY] else maxCalendar[Calendar.HOUR])
            it.setMinValue(if (is24Hour) minCalendar[Calendar.HOUR_OF_DAY] else minCalendar[Calendar.HOUR])
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.setValue(if (is24Hour) calendar[Calendar.HOUR_OF_DAY] else calendar[Calendar.HOUR])
            it.setFormatter(HourFormatter(is24Hour))
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        minutePicker?.let {
            it.setMaxValue(maxCalendar[Calendar.MINUTE])
            it.setMinValue(minCalendar[Calendar.MINUTE])
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.setValue(calendar[Calendar.MINUTE])
            it.setFormatter(AppHelpers.twoDigitFormatter)
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        amPmPicker?.let {
            // AM_PM is PM (1) at 23:59 and AM (0) at 00:00, so the wheel spans 0 to 1.
            it.setMaxValue(maxCalendar[Calendar.AM_PM])
            it.setMinValue(minCalendar[Calendar.AM_PM])
            it.setBorderFeedback(true)
            it.setLongPressEnable(false)
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.setValue(calendar[Calendar.AM_PM])
            it.showLabels(if (isZhMode) AppHelpers.chineseAmPmFormatter else AppHelpers.amPmFormatter)
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener(valueChangeListener)
            it.setOnScrollListener(scrollListener)
        }

        return this
    }

    /**
     * The year comes from calendar and the month from the month wheel, so calendar's year should
     * already match the year wheel.
     */
    fun updateRanges() {
        // The month goes first, so the day's length and bounds below follow the clamped month.
        monthPicker?.let {
            // Labels are indexed from the minimum, so they go while the range changes.
            it.setDisplayedValues(null)
            // Worked example: with a lower bound in March 2020 and calendar in 2020, the months
            // run 3 to 12; in any other year between the bounds they run 1 to 12.
            it.setMinValue(if (CalendarCompare.isSameYear(calendar, minCalendar)) minCalendar[Calendar.MONTH] + 1 else 1)
            it.setMaxValue(if (CalendarCompare.isSameYear(calendar, maxCalendar)) maxCalendar[Calendar.MONTH] + 1 else 12)
            it.showLabels(monthFormatter)
            if (it.getValue() < it.getMinValue()) it.setValue(it.getMinValue())
            if (it.getValue() > it.getMaxValue()) it.setValue(it.getMaxValue())
        }
        // Number of days available for the selected year and month
        var max = CalendarCompare.isSameYear(calendar, maxCalendar).let {
            // In the upper bound's year, at or after its month, the bound's own day is the limit.
            // Otherwise the limit is the length of the wheels' year and month: year 2024 with
            // month 2 gives 29. A missing year or month wheel gives 0.
            if (it && (monthPicker?.getValue() ?: 0) >= maxCalendar[Calendar.MONTH] + 1) {
                maxCalendar[Calendar.DAY_OF_MONTH]
            } else {
                val year = yearPicker?.getValue() ?: 0
                if (year > 0) {
                    val selectedMonth = (monthPicker?.getValue() ?: 0) - 1
                    if (selectedMonth >= 0) {
                        // clear() drops every other field, so only the year and month decide
                        // getActualMaximum.
                        Calendar.getInstance().apply {
                            clear()
                            set(Calendar.YEAR, year)
                            set(Calendar.MONTH, selectedMonth)
                        }.getActualMaximum(Calendar.DAY_OF_MONTH)
                    } else 0
                } else 0
            }
        }

        // The date's year with the shown month (day 1, so it can't roll over).
        val shownMonth = (calendar.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            monthPicker?.let { set(Calendar.MONTH, it.getValue() - 1) }
        }
        dayPicker?.let {
            // Worked example: with an upper bound of 15 June 2030 and June 2030 shown, the days
            // run 1 to 15; in other months they run 1 to the month's length.
            it.setMinValue(if (CalendarCompare.isSameMonth(shownMonth, minCalendar)) minCalendar[Calendar.DAY_OF_MONTH] else 1)
            it.setMaxValue(if (CalendarCompare.isSameMonth(shownMonth, maxCalendar)) maxCalendar[Calendar.DAY_OF_MONTH] else max)
            if (it.getValue() < it.getMinValue()) it.setValue(it.getMinValue())
            if (it.getValue() > it.getMaxValue()) it.setValue(it.getMaxValue())
        }

        // Elvis binds tighter than >= and !=, so a missing day wheel counts as day 0 here, and a
        // missing maximum counts as max.
        if (dayPicker?.getValue() ?: 0 >= max) {
            dayPicker?.setValue(if (dayPicker?.getMaxValue() ?: max != max) dayPicker!!.getMaxValue() else max)
        }
        // Re-applies the stored wrap setting to the listed wheels after their ranges changed; on
        // the first call this also installs the default list of every type.
        setPickerIds(pickerIds, wrapSelectorWheel)
    }

    /** The earliest and latest date and time the wheels offer; setupPickers must have run. */
    fun setRange(minTimeMillis: Long, maxTimeMillis: Long) {
        minCalendar.timeInMillis = minTimeMillis
        maxCalendar.timeInMillis = maxTimeMillis
        yearPicker?.setMinValue(minCalendar[Calendar.YEAR])
        yearPicker?.setMaxValue(maxCalendar[Calendar.YEAR])
        // The first readPickers takes in the year as the wheel clamped it to the new bounds, so
        // updateRanges works from that year. The second takes in the month and day that
        // updateRanges clamped.
        readPickers()
        updateRanges()
        readPickers()
    }

    fun setTimeMillis(currentTimeMills: Long) {
        calendar.clear()
        // Zero means now: calendar is replaced by the current time, so the epoch itself can't be
        // chosen this way.
        if (currentTimeMills == 0L) {
            calendar = Calendar.getInstance()
        } else {
            calendar.setTimeInMillis(currentTimeMills)
        }
        // A time outside the range is clamped to its nearest end.
        calendar.timeInMillis = calendar.timeInMillis.coerceIn(minCalendar.timeInMillis, maxCalendar.timeInMillis)
        yearPicker?.setValue(calendar[Calendar.YEAR])
        // The ranges follow the new year, then the new month, before the next wheel is set, so a
        // value outside the old ranges (day 30 after February) is not clamped to them.
        updateRanges()
        monthPicker?.setValue(calendar[Calendar.MONTH] + 1)
        updateRanges()
        dayPicker?.setValue(calendar[Calendar.DAY_OF_MONTH])

        hourPicker?.let {
            val newHour = if (is24Hour) calendar[Calendar.HOUR_OF_DAY] else calendar[Calendar.HOUR]
            it.setValue(newHour)
            // Reinstalled so the labels follow the current is24Hour.
            it.setFormatter(HourFormatter(is24Hour))
        }

        minutePicker?.setValue(calendar[Calendar.MINUTE])
        val dayOfYear = calendar[Calendar.DAY_OF_YEAR]
        amPmPicker?.let {
            // In 24-hour mode the hour wheel already fixes the half of the day, so the AM/PM wheel
            // keeps its own value.
            val value = if (!is24Hour) calendar[Calendar.AM_PM] else it.getValue()
            it.setValue(value)
        }

        // A last pass over the ranges, then readPickers copies back any value a wheel clamped.
        updateRanges()
        readPickers()
    }

    fun setPickerIds(pickerIds: List<Int>?, wrapSelectorWheel: Boolean) {
        this.pickerIds = pickerIds
        this.wrapSelectorWheel = wrapSelectorWheel
        // A null or empty list stands for all six types.
        if (pickerIds.isNullOrEmpty()) {
            val defaultIds = ArrayList<Int>()
            this.pickerIds = defaultIds
            defaultIds.add(0)
            defaultIds.add(1)
            defaultIds.add(2)
            defaultIds.add(3)
            defaultIds.add(4)
            defaultIds.add(7)
        }
        this.pickerIds?.forEach {
            when (it) {
                0 -> yearPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                1 -> monthPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                2 -> dayPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                3 -> hourPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                4 -> minutePicker?.setWrapSelectorWheel(wrapSelectorWheel)
                7 -> amPmPicker?.setWrapSelectorWheel(wrapSelectorWheel)
            }
        }
    }

    /**
     * A year wheel is required: the !! throws without one. Each field is written only where it
     * differs from its wheel. The day is written after the month so it lands in the month just
     * chosen.
     */
    fun readPickers() {
        yearPicker!!.let {
            if (calendar[Calendar.YEAR] != it.getValue()) calendar.set(Calendar.YEAR, it.getValue())
        }
        monthPicker?.let {
            if (calendar[Calendar.MONTH] != it.getValue() - 1) {
                // Day 1 first, so a day past the new month's end (31 into February) can't roll the month over.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(
                Calendar.MONTH,
                it.getValue() - 1
            )
            }
        }
        dayPicker?.let {
            if (calendar[Calendar.DAY_OF_MONTH] != it.getValue()) calendar.set(
                Calendar.DAY_OF_MONTH,
                it.getValue()
            )
        }
        hourPicker?.let {
            if (is24Hour) {
                if (calendar[Calendar.HOUR_OF_DAY] != it.getValue()) calendar.set(
                    Calendar.HOUR_OF_DAY,
                    it.getValue()
                )
            } else {
                // In 12-hour mode only HOUR changes, and the half of the day stays as it was
                // unless the AM/PM wheel below changes it.
                if (calendar[Calendar.HOUR] != it.getValue()) calendar.set(
                    Calendar.HOUR,
                    it.getValue()
                )
            }
        }
        minutePicker?.let {
            if (calendar[Calendar.MINUTE] != it.getValue()) calendar.set(
                Calendar.MINUTE,
                it.getValue()
            )
        }
        // A hidden AM/PM wheel leaves the calendar's half of the day untouched.
        if (amPmPicker?.visibility == View.VISIBLE) {
            amPmPicker?.let {
                if (calendar[Calendar.AM_PM] != it.getValue()) calendar.set(
                    Calendar.AM_PM,
                    it.getValue()
                )
            }
        }
    }

    /** Labels the wheel's values through the formatter as displayed values. */
    private fun NumberPicker.showLabels(formatter: android.widget.NumberPicker.Formatter) =
        setDisplayedValues(Array(getMaxValue() - getMinValue() + 1) { formatter.format(getMinValue() + it) })

    /**
     * setupPickers hands the listener to the wheels, so only wheels set up after this call receive
     * the new one.
     */
    fun setOnScrollLoistener(listener: NumberPicker.OnScrollListener) {
        this.scrollListener = listener
    }
}
