/*
 * Static helpers shared across the app. They cover a parentless supervisor job, the unboxing of
 * time stamps, and the label formatters of the date picker wheels. The month formatter expects
 * wheel values 1 to 12, so value 3 reads the third short month name at index 2. The AM/PM
 * formatters expect 0 or 1.
 */
package androidx.appcompat.widget;

import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Locale;

import app.logging.LogHandler;

/**
 * The app's static helpers; also the handler type of app.logging.LogConfig.
 */
public class AppHelpers implements LogHandler {

    /** A supervisor job: a failing child does not cancel its siblings. */
    public static kotlinx.coroutines.Job supervisorJob() {
        // Passing null gives the job no parent, so it is cancelled only on its own.
        return kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    }

    /** Unboxes time stamps; a null element becomes 0. */
    public static long[] unboxTimeStamps(Long[] values) {
        // The result has the same length and order as the input; an empty array gives an empty
        // array.
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? 0 : values[i];
        }
        return result;
    }
    /** Date picker wheel label: the value in two digits ("07"). */
    public static final NumberPicker.Formatter twoDigitFormatter = value -> String.format(Locale.getDefault(), "%02d", value);
    /** Date picker wheel label: month 1-12 as the locale's short month name. */
    public static final NumberPicker.Formatter shortMonthFormatter = value -> DateFormatSymbols.getInstance().getShortMonths()[value - 1];
    /** Date picker wheel label: 0 AM, 1 PM in Chinese. */
    public static final NumberPicker.Formatter chineseAmPmFormatter = value -> DateFormatSymbols.getInstance(Locale.CHINESE).getAmPmStrings()[value];
    /** Date picker wheel label: 0 AM, 1 PM in the default locale. */
    public static final NumberPicker.Formatter amPmFormatter = value -> DateFormatSymbols.getInstance().getAmPmStrings()[value];
}
