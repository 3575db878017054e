/*
 * Picks the weather entry for the fragment's area from each emitted map, keyed by area id, and
 * binds it to the fragment; when no area is set, it uses the AreaManager area at currentPage.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.WeatherInfo
import kotlinx.coroutines.flow.FlowCollector

class AreaWeatherCollector(private val fragment: WeatherInfoHostFragment) :
    FlowCollector<Map<String, WeatherInfo>> {

    override suspend fun emit(value: Map<String, WeatherInfo>) {
        // Used when the current area has no id: the last entry whose location matches its city or area
        // (a null or empty name matches nothing)
        var matchedWeatherInfo: WeatherInfo? = null
        val weatherId = fragment.areaInfo?.let {
            if (it.id.isNullOrEmpty()) {
                matchedWeatherInfo = value.entries.lastOrNull { entry ->
                    val info = entry.value.locationArea
                    (!it.city.isNullOrEmpty() && info.contains(it.city))
                            || (!it.area.isNullOrEmpty() && info.contains(it.area))
                }?.value
                ""
            } else {
                fragment.areaInfo?.id ?: ""
            }
        } ?: AreaManager.areas.let { list ->
            if (fragment.currentPage <= list.size - 1) {
                list[fragment.currentPage].id ?: ""
            } else {
                return
            }
        }

        // A missing id key falls back to the location match, which only id-less areas set, so
        // other misses bind nothing.
        val weatherInfo = if (value.containsKey(weatherId)) value[weatherId] else matchedWeatherInfo
        weatherInfo?.apply {
            fragment.bindWeatherInfo(this, true)
        }
    }
}
