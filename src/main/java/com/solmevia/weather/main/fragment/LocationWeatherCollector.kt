/*
 * Picks this page's own entry out of each area-keyed weather map. A page with no area looks up the
 * empty id. A map without its entry leaves the stored weather and the UI as they were.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.model.WeatherInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Draws the page again whenever the weather of its area arrives. The map is handed on each time,
 * so every emission redraws.
 */
class LocationWeatherCollector(private val fragment: WeatherInfoFragment) : FlowCollector<Map<String, WeatherInfo>> {
    override suspend fun emit(value: Map<String, WeatherInfo>) {
        value[fragment.areaInfo?.id ?: ""]?.let {
            // Stored before the redraw, so other readers of weatherInfo already see the value
            // being drawn.
            fragment.weatherInfo = it
            fragment.updateUI(it)
        }
    }
}
