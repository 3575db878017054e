/*
 * Collects WeatherDataManager.areasFlow into an AreaListCollector for the host page while the
 * fragment's view lifecycle is at least minActiveState. Each time collection restarts, the pager
 * first gets AreaManager.areas.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.manage.AreaManager

suspend fun launchAndRepeatAreas(fragment: Fragment, minActiveState: Lifecycle.State, host: WeatherInfoHostFragment) {
 // Tied to the view lifecycle, so collection is cancelled below minActiveState and restarted on
 // every return.
 fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
  // Areas changed while this page was stopped (manage screen) were sent with no collector here.
  host.pagerAdapter?.submitList(AreaManager.areas)
  // Suspends here until the lifecycle drops below minActiveState and cancels the block, or until
  // the flow completes.
  collectAreas(host)
 }
}

/**
 * Can be called on its own; it suspends for as long as the flow is being collected.
 */
suspend fun collectAreas(host: WeatherInfoHostFragment) {
    WeatherDataManager.areasFlow.collect(
        AreaListCollector(
            host
        )
    )
}
