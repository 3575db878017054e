/*
 * Takes each area-list emission, gives the host fragment's pager adapter the current
 * AreaManager.areas, and then moves the pager back to page 0 without animation.
 */
package com.solmevia.weather.main.fragment

import app.logging.Logger
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AreaInfo
import kotlinx.coroutines.flow.FlowCollector

class AreaListCollector(private val fragment: WeatherInfoHostFragment) :
    FlowCollector<List<AreaInfo>> {

    override suspend fun emit(value: List<AreaInfo>) {
        Logger.d("WeatherInfoHostFragment", "Area change ${value.map { it.id }}")
        // The emitted list is only logged; the adapter is given AreaManager.areas instead.
        val list = AreaManager.areas
        Logger.d("WeatherInfoHostFragment", "items = ${list.map { it.id }}")
        // If no adapter is set yet, the list is dropped, but the pager is still moved to page 0.
        fragment.pagerAdapter?.submitList(list)
        fragment.binding.pager.setCurrentItem(0, false)
    }
}
