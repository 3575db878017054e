/*
 * The same lifecycle-bound pattern for WeatherDataManager.customAreasFlow, collected into a
 * WeatherListCollector. Unlike the area version, it submits nothing before it starts collecting.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solmevia.weather.WeatherDataManager

suspend fun launchAndRepeatCustomAreas(fragment: Fragment, minActiveState: Lifecycle.State, host: WeatherInfoHostFragment) {
 // Each return to minActiveState starts a fresh collection, so areas may be delivered again.
 fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
  collectCustomAreas(host)
 }
}

/**
 * Collects until cancelled or until the flow completes, with a new WeatherListCollector for the
 * host on every call.
 */
suspend fun collectCustomAreas(host: WeatherInfoHostFragment) {
    WeatherDataManager.customAreasFlow.collect(
        WeatherListCollector(
            host
        )
    )
}
