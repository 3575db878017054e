/*
 * Turns each network-availability value into prompt changes on one page. False hides both prompts
 * on any page. True only makes the location page recheck its location prompts. A saved city's page
 * keeps its prompts as they are when the network returns.
 */
package com.solmevia.weather.main.fragment

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Offline hides both of the page's prompts (the host shows the offline banner); back online, a
 * location page checks its prompts again.
 */
class NetworkCollector(private val fragment: WeatherInfoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            fragment.binding.layoutLocationNotAvailable.root.visibility = View.GONE
            fragment.binding.temperatureNetworkNotAvailable.visibility = View.GONE
        } else if (fragment.areaInfo?.isLocation == true) {
            fragment.updateLocationState()
        }
    }
}
