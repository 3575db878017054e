/*
 * Fixes the fragment and the alarm at creation, so each row needs its own listener. The clicked
 * view is ignored.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.model.AlarmInfo

/**
 * An alarm row's click: opens that alarm's panel on its page; [action] is the caller's tag.
 */
class AlarmItemClickListener(
    private val action: Int,
    private val fragment: WeatherInfoFragment,
    private val alarm: AlarmInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Delegates the whole job to the fragment.
        fragment.showCityAlarmDialog(alarm)
    }
}
