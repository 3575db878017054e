/*
 * Registers itself as the platform picker's only value listener in the constructor and hides that
 * slot behind an override. Every change therefore passes through dispatchValueChange, which plays
 * the border haptic first and then forwards to the caller's listener. The long-press switch gates
 * performLongClick.
 */
package com.solmevia.skydesign.datepicker.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

/**
 * The wheel of the date picker: the platform number picker with feedback when the wheel reaches
 * either end of its range and a switch for the long press.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /** Scroll state callback of a wheel. */
    public interface OnScrollListener extends android.widget.NumberPicker.OnScrollListener {
    }

    private OnValueChangeListener valueChangeListener;
    private boolean borderFeedback;
    /**
     * Long press is on by default.
     */
    private boolean longPressEnable = true;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super to reach the platform setter, because the override below only stores the
        // caller's listener. Without this line no value change would be seen at all.
        super.setOnValueChangedListener(this::dispatchValueChange);
    }

    @Override
    public void setOnValueChangedListener(OnValueChangeListener listener) {
        // Replaces any earlier listener rather than chaining to it. With null, nothing is
        // forwarded, but the haptic still plays.
        valueChangeListener = listener;
    }

    /** With feedback on, the wheel gives a haptic bump when it stops on its first or last value. */
    public void setBorderFeedback(boolean enable) {
        borderFeedback = enable;
    }

    /** With the long press off, holding the wheel neither opens the keyboard nor fires long clicks. */
    public void setLongPressEnable(boolean enable) {
        longPressEnable = enable;
        // Also updates the view's long-clickable flag, so the view stops detecting long presses.
        setLongClickable(enable);
    }

    @Override
    public boolean performLongClick() {
        // Short-circuits, so super isn't called while disabled and false reports the press as
        // unhandled.
        return longPressEnable && super.performLongClick();
    }

    private void dispatchValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
        // Example: for a range of 1 to 12, landing on 1 or 12 bumps. With wrapping on, going from
        // 12 to 1 also bumps because the new value is the minimum.
        if (borderFeedback && (newVal == getMinValue() || newVal == getMaxValue())) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(picker, oldVal, newVal);
        }
    }
}
