/*
 * Compares two Calendars field by field, each in its own time zone, ignoring day and time.
 */
package com.google.gson.internal;

import java.util.Calendar;

/**
 * Calendar comparisons of the date picker.
 */
public final class CalendarCompare {
    /**
     * Static only, so this class is never instantiated.
     */
    private CalendarCompare() {
    }

    /** Whether both calendars fall in the same year. */
    public static boolean isSameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    /** Whether both calendars fall in the same month of the same year. */
    public static boolean isSameMonth(Calendar a, Calendar b) {
        // The year is checked first because MONTH alone runs from 0 to 11, so March of two
        // different years would otherwise match.
        return isSameYear(a, b) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
