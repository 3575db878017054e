/*
 * Fires a CLOCK_TICK haptic on every value change the picker reports, whatever the old and new
 * values are.
 */
package androidx.appcompat.graphics.drawable;

import android.view.HapticFeedbackConstants;
import android.widget.NumberPicker;

/**
 * The app's own helper: the date picker wheels' value listener, ticking once per value
 * the wheel passes.
 */
public final class WheelTickListener implements NumberPicker.OnValueChangeListener {
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        picker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }
}
