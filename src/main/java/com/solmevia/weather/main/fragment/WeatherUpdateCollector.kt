/*
 * Turns each emitted ScrollMode into location-loading UI on the host fragment. ScrollModeFourth
 * shows the loading view and a transparent location icon, and isLocationLoading keeps repeats from
 * doing it again. Every other value hides loading and sets an unusual mode: LocationErrorState for
 * ScrollModeThird and ScrollModeSecond, and NoneState for the rest.
 */
package com.solmevia.weather.main.fragment

import android.view.View
import app.logging.Logger
import com.solmevia.weather.R
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.ScrollMode
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import kotlinx.coroutines.flow.FlowCollector

class WeatherUpdateCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<ScrollMode> {
    override suspend fun emit(value: ScrollMode) {
        if (value == ScrollMode.ScrollModeFourth) {
            Logger.logDebug("WeatherInfoHostFragment", "locationState start loading")
            Logger.logDebug("WeatherInfoHostFragment", "showLocationLoading")
            // Only start the loading indicator once
            if (fragment.isLocationLoading) {
                Logger.logDebug("WeatherInfoHostFragment", "showLocationLoading is loading")
            } else {
                // The flag is set before the view changes, so a repeated ScrollModeFourth only
                // logs.
                fragment.isLocationLoading = true
                fragment.binding.locationLoading.visibility = View.VISIBLE
                fragment.updateLocationIcon(R.drawable.ic_location_transparent)
            }
            return
        } else if (value == ScrollMode.ScrollModeThird) {
            // A timeout and a location error end in the same mode, and only the log text differs.
            Logger.logErrorFormatted("WeatherInfoHostFragment", "locationState time out")
            fragment.hideLocationLoading()
            fragment.changeUnusualMode(UnusualMode.LocationErrorState, false)
        } else if (value == ScrollMode.ScrollModeSecond) {
            Logger.logErrorFormatted(
                "WeatherInfoHostFragment",
                "locationState location error"
            )
            fragment.hideLocationLoading()
            fragment.changeUnusualMode(UnusualMode.LocationErrorState, false)
            return
        } else {
            // Any ScrollMode not matched above lands here.
            Logger.logDebug("WeatherInfoHostFragment", "locationState location none")
            fragment.hideLocationLoading()
            // Only this branch passes true to changeUnusualMode.
            fragment.changeUnusualMode(UnusualMode.NoneState, true)
            return
        }
    }
}
