package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solmevia.weather.WeatherDataManager

suspend fun launchAndRepeatDefault4(fragment: Fragment, minActiveState: Lifecycle.State, host: WeatherInfoHostFragment) {
 fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
  collectDefault4(host)
 }
}

suspend fun collectDefault4(host: WeatherInfoHostFragment) {
    // A new WeatherUpdateCollector is built on every restart, so nothing it holds survives one.
    WeatherDataManager.weatherInfoFlow.collect(WeatherUpdateCollector(host))
}
