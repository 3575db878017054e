/*
 * Maps the scroll view's two callbacks onto one view-model call, with true after scrolling down
 * and false back at the top. The listener keeps no state of its own.
 */
package com.solmevia.weather.main.fragment

import com.solmevia.weather.view.CustomScrollView

/**
 * Tells the host whether the page's details now cover its header (scrolled down) or not.
 */
class ScrollStateListener(private val fragment: WeatherInfoFragment) : CustomScrollView.ScrollListener {
    override fun onScrolledToTop() {
        fragment.viewModel.handleContentViewScrollToTop(false)
    }

    override fun onScrolledDown() {
        fragment.viewModel.handleContentViewScrollToTop(true)
    }
}
