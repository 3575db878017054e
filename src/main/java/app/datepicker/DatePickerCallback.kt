/*
 * Runs each time a wheel reports a new value.
 */
package app.datepicker

/**
 * The builder's own reaction to a wheel's new value: narrows the month and day ranges to the
 * picked year and month (clamping the day, e.g. 31 to 30), reads the wheels back into the date and
 * hands it to the caller's onDateChanged.
 */
class DatePickerCallback(private val builder: DatePickerBuilder) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Reads once to take the new value before the ranges narrow, then again because narrowing
        // can clamp a wheel.
        builder.readPickers()
        builder.updateRanges()
        builder.readPickers()
        // Skipped when no onDateChanged is set.
        builder.onDateChanged?.invoke(builder.timeMillis)
    }
}
