/*
 * Shows a stored instant as a locale-appropriate time, with a 24-hour skeleton replacing the
 * caller's pattern when the system uses 24-hour format. While attached, it listens for changes to
 * the 12/24 setting and for time-set broadcasts, and redraws from the same calendar each time.
 * Registration and unregistration are posted to the view's queue on attach and detach.
 */
package com.solmevia.weather.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.ConfigurationCompat
import java.util.Calendar
import java.util.TimeZone

class TimeText(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Holds the instant to display. Until setTime is called, it holds the time when the view was
     * created.
     */
    private val calendar = Calendar.getInstance()

    var is24Hour = DateFormat.is24HourFormat(context)
    /**
     * The skeleton used in 12-hour mode, replaced by setTime when a non-null pattern is given.
     */
    private var pattern = "hm"

    private val timeSetFilter = IntentFilter().apply {
        addAction(ACTION_TIME_SET)
    }

    private val timeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // This only reformats the stored calendar; the displayed instant itself does not
                // change.
                ACTION_TIME_SET -> updateTime()
            }
        }
    }

    /**
     * Lazy, so the view's handler is read on first use inside the posted attach block rather than
     * during construction.
     */
    private val timeContentObserver = lazy(LazyThreadSafetyMode.NONE) {
        TimeChangeObserver(this, handler)
    }

    fun setTime(timeMillis: Long, zone: TimeZone?, pattern: String?) {
        // A zero or negative time leaves the pattern, zone and text unchanged.
        if (timeMillis <= 0) {
            return
        }
        if (pattern != null) {
            this.pattern = pattern
        }
        calendar.timeZone = zone ?: Calendar.getInstance().timeZone
        calendar.timeInMillis = timeMillis
        updateTime()
    }

    fun updateTime() {
        // The skeleton is turned into the first configured locale's pattern. In US English, for
        // example, "hm" becomes "h:mm a".
        val pat = DateFormat.getBestDateTimePattern(
            ConfigurationCompat.getLocales(this.resources.configuration)[0],
            if (is24Hour) {
                "Hm"
            } else {
                pattern
            }
        )
        text = DateFormat.format(pat, calendar)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting runs the refresh and registrations after the current attach pass finishes.
        post {
            is24Hour = DateFormat.is24HourFormat(context)
            updateTime()
            context.contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24),
                true,
                timeContentObserver.value
            )
            context.registerReceiver(timeChangeReceiver, timeSetFilter)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        post {
            context.contentResolver.unregisterContentObserver(
                timeContentObserver.value
            )
            context.unregisterReceiver(timeChangeReceiver)
        }
    }

    companion object {
        private const val ACTION_TIME_SET = "android.intent.action.TIME_SET"
    }
}
