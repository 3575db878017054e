/*
 * Jumps the host fragment's pager to each emitted index at once, with no smooth scroll.
 */
package com.solmevia.weather.main.fragment

import kotlinx.coroutines.flow.FlowCollector

class PageIndexCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = fragment.binding.pager.setCurrentItem(value, false)
}
