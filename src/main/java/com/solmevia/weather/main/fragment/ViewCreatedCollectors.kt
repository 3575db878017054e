/*
 * Collects WeatherDataManager flows into the host fragment's collectors, and each call suspends
 * for as long as it is collecting.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solmevia.weather.WeatherDataManager

suspend fun Fragment.collectLocationStateWithViewLifecycle(
    minActiveState: Lifecycle.State,
    fragment: WeatherInfoHostFragment,
) {
    // Collection starts each time the view lifecycle reaches minActiveState and is cancelled when
    // it drops below.
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
        WeatherDataManager.locationEnabledFlow.collect(LocationStateCollector(fragment))
    }
}

suspend fun collectSelectAreaPosition(fragment: WeatherInfoHostFragment) =
    WeatherDataManager.selectAreaPositionFlow.collect(PageIndexCollector(fragment))
