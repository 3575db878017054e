/*
 * Resizes the scroll view and resets the top margins of the footer, details container and footer
 * divider, subtracting the unusual top-margin dimension from each base value when unusual is true
 * and using the base values when it is false. It is a Runnable so it can be posted and run later,
 * and it returns early once the fragment is no longer added, because resources cannot be read from
 * a detached fragment.
 */
package com.solmevia.weather.main.fragment

import android.view.ViewGroup
import com.solmevia.weather.R

/**
 * 根据是否异常调整高度与 top margin
 */
class TopMarginAdjuster(
    val fragment: WeatherInfoFragment,
    private val unusual: Boolean
) : Runnable {

    override fun run() {
        if (!fragment.isAdded) return
        // unusualOffset is the unusual offset in pixels, or 0 otherwise. Each size below is its base
        // dimension minus unusualOffset, so a base of 600 with an offset of 40 gives 560.
        val unusualOffset = if (unusual) fragment.resources.getDimension(R.dimen.weather_info_fragment_unusual_top_margin).toInt() else 0
        // Each layoutParams object is assigned back after editing so the view requests a new
        // layout with the changed size or margin.
        val scrollLayoutParams = fragment.binding.scrollView.layoutParams
        // getDimension returns a float, and the subtraction happens before toInt, so the value is
        // truncated only once.
        scrollLayoutParams.height = (fragment.resources.getDimension(R.dimen.weather_info_fragment_height) - unusualOffset).toInt()
        fragment.binding.scrollView.layoutParams = scrollLayoutParams
        val footerLayoutParams = fragment.binding.footer.layoutParams as ViewGroup.MarginLayoutParams
        footerLayoutParams.topMargin = (fragment.resources.getDimension(R.dimen.weather_info_temperature_container_top_margin) - unusualOffset).toInt()
        fragment.binding.footer.layoutParams = footerLayoutParams
        val detailContainerLayoutParams = fragment.binding.detailsContainer.layoutParams as ViewGroup.MarginLayoutParams
        detailContainerLayoutParams.topMargin = (fragment.resources.getDimension(R.dimen.weather_info_detail_container_top_margin) - unusualOffset).toInt()
        fragment.binding.detailsContainer.layoutParams = detailContainerLayoutParams
        val footerDividerLayoutParams = fragment.binding.footerDivider.layoutParams as ViewGroup.MarginLayoutParams
        footerDividerLayoutParams.topMargin = (fragment.resources.getDimension(R.dimen.weather_info_temperature_unable_top_margin) - unusualOffset).toInt()
        fragment.binding.footerDivider.layoutParams = footerDividerLayoutParams
    }

}
