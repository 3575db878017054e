/*
 * Forwards positive over-scroll offsets, negated, to the view model as a content scroll change,
 * but only while the scroll view has not scrolled from its top.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.skydesign.overscroll.OnOverScrollListener

/**
 * ScrollView 位于顶部时将偏移传递给 ViewModel
 */
class WeatherScrollListener(
    private val fragment: WeatherInfoFragment
) : OnOverScrollListener {

    override fun onOverScroll(y: Int) {
        // 偏移为正且 ScrollView 位于顶部时触发
        if (y > 0 && fragment.binding.scrollView.scrollY == 0) {
            fragment.viewModel.notifyContentScrollYChange(-y)
        }
    }

}
