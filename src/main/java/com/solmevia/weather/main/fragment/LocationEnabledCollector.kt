/*
 * Applies changes of a boolean state to the host fragment's unusual mode. True hides the location
 * view, clears a network-unavailable mode, then reads the system location switch and shows the
 * location-disabled mode if it is off and location city data exists; false switches to
 * network-unavailable and clears the location weather info.
 */
package com.solmevia.weather.main.fragment

import android.content.Context
import android.location.LocationManager
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 根据状态变化切换异常模式，并检查系统定位开关
 * @see WeatherInfoHostFragment.onViewCreated
 */
class LocationEnabledCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.setLocationVisible(false)
            // Only the network-unavailable mode is cleared here; any other unusual mode, such as
            // permission denied, stays as it is.
            if (fragment.unusualMode == UnusualMode.NetworkUnavailableState) {
                fragment.changeUnusualMode(UnusualMode.NoneState, false)
            }
            val locationManager = fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!locationManager.isLocationEnabled) {
                // 系统定位关闭且已有定位城市数据时提示
                if (WeatherDataManager.locationWeatherMap[AreaManager.LOCATION_ID] != null) {
                    fragment.changeUnusualMode(UnusualMode.LocationDisabledState, false)
                }
            }
        } else {
            fragment.changeUnusualMode(UnusualMode.NetworkUnavailableState, false)
            fragment.clearLocationWeatherInfo()
        }
    }

}
