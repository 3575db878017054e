/*
 * Like the location-switch collector, it treats the emitted Boolean only as a trigger. A recheck
 * happens only when the page's area is the located one.
 */
package com.solmevia.weather.main.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * The location permission was granted or taken back: a location page checks its prompts again.
 */
class PermissionCollector(private val fragment: WeatherInfoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (fragment.areaInfo?.isLocation == true) {
            fragment.updateLocationState()
        }
    }
}
