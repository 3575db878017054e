/*
 * Keeps the host's location-request collection running only while the fragment's view lifecycle is
 * at least minActiveState. repeatOnLifecycle cancels it when the view drops below that state and
 * starts a fresh one when it returns.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solmevia.weather.WeatherDataManager

/**
 * Reads viewLifecycleOwner, so it must be called after onCreateView; the host passes itself as
 * both fragment and host.
 */
suspend fun launchAndRepeatLocationRequest(fragment: Fragment, minActiveState: Lifecycle.State, host: WeatherInfoHostFragment) {
 fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
  collectLocationRequest(host)
 }
}

suspend fun collectLocationRequest(host: WeatherInfoHostFragment) {
    // A new WeatherUpdateCollector is built on every restart, so nothing it holds survives one.
    WeatherDataManager.locationRequestFlow.collect(WeatherUpdateCollector(host))
}
