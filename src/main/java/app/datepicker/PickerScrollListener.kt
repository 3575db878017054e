/*
 * Calls onWheelSettled only when a wheel's scroll state turns idle.
 */
package app.datepicker

import com.solmevia.skydesign.datepicker.picker.NumberPicker

/**
 * Reports a wheel that came to rest to the builder, with the value it stopped on.
 */
class PickerScrollListener(private val builder: DatePickerBuilder) : NumberPicker.OnScrollListener {
    override fun onScrollStateChange(view: android.widget.NumberPicker, scrollState: Int) {
        // Touch-scroll and fling states are ignored, so the builder hears once per stop.
        if (scrollState == android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            builder.onWheelSettled(view.value)
        }
    }
}
