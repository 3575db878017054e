/*
 * Drives the host fragment's permission-denied mode from a boolean state: true clears that mode if
 * it is active, while false shows it only when some location weather exists and then clears the
 * location weather info in either case. The map is checked before the clear call, so entries still
 * present at that point count.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import kotlinx.coroutines.flow.FlowCollector

/**
 * 根据状态变化切换异常模式
 * @see WeatherInfoHostFragment.onViewCreated
 */
class UnusualStateCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            if (fragment.unusualMode == UnusualMode.PermissionDeniedState) {
                fragment.changeUnusualMode(UnusualMode.NoneState, false)
            }
        } else {
            if (WeatherDataManager.locationWeatherMap.isNotEmpty()) {
                fragment.changeUnusualMode(UnusualMode.PermissionDeniedState, false)
            }
            fragment.clearLocationWeatherInfo()
        }
    }

}
