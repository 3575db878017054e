/*
 * Each emission is only a trigger: the Boolean is ignored. Pages with no area, or with a saved
 * city's area, do nothing.
 */
package com.solmevia.weather.main.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * The system location switch changed: a location page checks its prompts again.
 */
class LocationResultCollector(private val fragment: WeatherInfoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (fragment.areaInfo?.isLocation == true) {
            fragment.updateLocationState()
        }
    }
}
