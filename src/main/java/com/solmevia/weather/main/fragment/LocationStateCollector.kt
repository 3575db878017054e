/*
 * Reacts to a Boolean location signal by changing the host fragment's unusual mode. True lifts
 * only the location-disabled state. False sets that state when a LOCATION_ID entry exists, and
 * always clears location weather. Every emission is ignored while the network-unavailable state is
 * shown.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.flow.FlowCollector

class LocationStateCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (fragment.unusualMode == UnusualMode.NetworkUnavailableState) {
            return
        }
        if (value) {
            if (fragment.unusualMode == UnusualMode.LocationDisabledState) {
                fragment.changeUnusualMode(UnusualMode.NoneState, false)
            }
        } else {
            if (WeatherDataManager.locationWeatherMap[AreaManager.LOCATION_ID] != null) {
                fragment.changeUnusualMode(UnusualMode.LocationDisabledState, false)
            }
            fragment.clearLocationWeatherInfo()
        }
    }
}
