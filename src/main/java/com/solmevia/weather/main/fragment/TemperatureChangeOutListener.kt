/*
 * Ends the outgoing half of a temperature animation. On end, the text view gets the temperature
 * captured at construction, and the incoming animation starts. A later weather update therefore
 * needs a listener of its own.
 */
package com.solmevia.weather.main.fragment

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.solmevia.weather.R
import com.solmevia.weather.model.WeatherInfo

/**
 * Second half of a temperature change: once the old value has moved out, the new one is set and
 * moves in.
 */
class TemperatureChangeOutListener(
    private val textView: TextView,
    private val weatherInfo: WeatherInfo,
    private val fragment: WeatherInfoFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        textView.text = weatherInfo.temperature
        // requireContext throws on a detached fragment, so a detached page still gets the new text
        // but no incoming animation.
        if (fragment.isAdded) {
            textView.startAnimation(AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.temperature_change_in_anim))
        }
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
