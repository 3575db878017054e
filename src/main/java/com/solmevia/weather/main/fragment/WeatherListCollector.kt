/*
 * Moves the host fragment into or out of the network-unavailable state from a Boolean signal. True
 * clears only that state, and false may set it.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.flow.FlowCollector

class WeatherListCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            if (fragment.unusualMode == UnusualMode.NetworkUnavailableState) {
                fragment.changeUnusualMode(UnusualMode.NoneState, false)
            }
        } else {
            val locationWeatherMap = WeatherDataManager.locationWeatherMap
            // An empty map changes nothing. Otherwise the state is set unless the fragment is on
            // page 0 with no LOCATION_ID entry; for example, page 2 always sets it.
            if (locationWeatherMap.isNotEmpty() && (fragment.currentPage != 0 || locationWeatherMap[AreaManager.LOCATION_ID] != null)) {
                fragment.changeUnusualMode(UnusualMode.NetworkUnavailableState, false)
            }
        }
    }
}
