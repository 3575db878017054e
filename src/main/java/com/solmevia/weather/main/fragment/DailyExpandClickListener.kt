/*
 * Toggles the fifteen-day list between collapsed and expanded on click: it rotates the arrow icon,
 * fades both header texts to the new titles, and animates the list height between the min and max
 * dimensions over 450 ms. The fragment's dailyCollapsed flag holds the current state and is read
 * and flipped here. Clicks are dropped while either text fade is still running, so a new click
 * cannot start a fade over one in progress.
 */
package com.solmevia.weather.main.fragment

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AnimationUtils
import animation.CollapseHeightListener
import animation.ExpandHeightListener
import com.solmevia.weather.R
import interpolator.EasingInterpolator
import app.logging.Logger

/**
 * 展开/收起15天列表
 */
class DailyExpandClickListener(
    private val fragment: WeatherInfoFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        Logger.logDebug("WeatherInfoFragment", "Click daily button")
        if (fragment.binding.layoutDaily.startText.animPlaying
            || fragment.binding.layoutDaily.endText.animPlaying
        ) {
            Logger.logDebug("WeatherInfoFragment", "Alpha change text anim is playing")
            return
        }
        // dailyCollapsed true means the list is collapsed. The flag flips at click time, not when
        // the height animation ends.
        if (fragment.dailyCollapsed) {
            Logger.logDebug("WeatherInfoFragment", "Start expand anim")
            fragment.dailyCollapsed = false
            val icon = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.arrow_rotate_up_anim)
            fragment.binding.layoutDaily.icon.startAnimation(icon)
            fragment.binding.layoutDaily.startText.fadeOut(fragment.getString(R.string.daily_list_expand_title))
            fragment.binding.layoutDaily.endText.fadeOut(fragment.getString(R.string.daily_list_expand_tips))
            val dailyContainer = fragment.binding.layoutDaily.rvDaily
            // The height runs from the min to the max dimension, for example 200 to 900 pixels if
            // those are the values, and each animated value is handed to ExpandHeightListener for
            // rvDaily.
            val anim: ValueAnimator = ValueAnimator.ofInt(
                fragment.resources.getDimensionPixelSize(R.dimen.min_fifteen_days_height),
                fragment.resources.getDimensionPixelSize(R.dimen.max_fifteen_days_height)
            )
            // Both branches use the same 450 ms duration and easing, so expanding and collapsing
            // take equal time.
            anim.duration = 450
            anim.interpolator = EasingInterpolator(0)
            anim.addUpdateListener(ExpandHeightListener(dailyContainer, 1))
            anim.start()
        } else {
            Logger.logDebug("WeatherInfoFragment", "Start collapsed anim")
            fragment.dailyCollapsed = true
            val icon = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.arrow_rotate_down_anim)
            fragment.binding.layoutDaily.icon.startAnimation(icon)
            fragment.binding.layoutDaily.startText.fadeOut(fragment.getString(R.string.daily_list_collapsed_title))
            fragment.binding.layoutDaily.endText.fadeOut(fragment.getString(R.string.daily_list_collapsed_tips))
            val dailyContainer = fragment.binding.layoutDaily.rvDaily
            // Mirror of the expand branch: the range is reversed to run from max to min, and
            // CollapseHeightListener receives the values.
            val anim: ValueAnimator = ValueAnimator.ofInt(
                fragment.resources.getDimensionPixelSize(R.dimen.max_fifteen_days_height),
                fragment.resources.getDimensionPixelSize(R.dimen.min_fifteen_days_height)
            )
            anim.duration = 450
            anim.interpolator = EasingInterpolator(0)
            anim.addUpdateListener(CollapseHeightListener(dailyContainer, 1))
            anim.start()
        }
    }

}
