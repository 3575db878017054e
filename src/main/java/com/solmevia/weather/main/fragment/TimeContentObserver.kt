/*
 * Runs on the given handler's thread whenever the observed setting changes. It rebinds every row
 * of the page's hourly adapter and does nothing while that adapter is null.
 */
package com.solmevia.weather.main.fragment

import android.database.ContentObserver
import android.os.Handler

/**
 * Redraws the page's hourly strip when the 12/24-hour setting changes.
 */
class TimeContentObserver(private val fragment: WeatherInfoFragment, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        fragment.hourlyAdapter?.notifyDataSetChanged()
    }
}
