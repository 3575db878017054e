/*
 * Formats the hour wheel's values, in either 24-hour or 12-hour style.
 */
package app.formatter

import android.widget.NumberPicker
import java.util.Locale

/**
 * Labels the hour wheel: two digits 00-23 in 24-hour mode; in 12-hour mode the hour field 0 reads 12.
 */
class HourFormatter(private val is24Hour: Boolean) : NumberPicker.Formatter {
    /**
     * In 24-hour mode 7 gives "07"; in 12-hour mode 0 gives "12", and 5 gives "5" without padding.
     */
    override fun format(value: Int): String =
        if (is24Hour) String.format(Locale.getDefault(), "%02d", value)
        else (if (value == 0) 12 else value).toString()
}
