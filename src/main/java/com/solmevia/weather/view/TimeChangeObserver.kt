/*
 * On a change to the observed setting, re-reads the system 12/24-hour preference into a TimeText
 * and redraws its time.
 */
package com.solmevia.weather.view

import android.database.ContentObserver
import android.os.Handler
import android.text.format.DateFormat

class TimeChangeObserver(private val timeText: TimeText, handler: Handler?) :
    ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        timeText.is24Hour = DateFormat.is24HourFormat(timeText.context)
        timeText.updateTime()
    }
}
