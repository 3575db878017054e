package com.google.gson.internal;

import com.solmevia.skydesign.datepicker.picker.NumberPicker;

/**
 * The base of the date picker builder, which takes the wheels by type
 * code (0 year, 1 month, 2 day, 3 hour, 4 minute, 7 AM/PM) and the 12/24-hour switch.
 */
public abstract class DatePickerBuilderBase {
    /** Sets 24-hour (true) or 12-hour display. */
    public abstract DatePickerBuilderBase set24Hour(boolean use24Hour);

    /** Registers the wheel of one type code. */
    public abstract DatePickerBuilderBase setPicker(int type, NumberPicker picker);
}
