/*
 * Reacts to an over-scroll flag by fading the cover background in or out and recording that flag
 * on the host fragment, ignoring every emission while areas are being edited. When the flag is
 * true and the main view model's userHasScrollToTop is not yet set, it also cancels the sky-line
 * arrow animation, clears the shadow animation and saves that flag, so later true emissions skip
 * this step.
 */
package com.solmevia.weather.main.fragment

import android.view.View
import android.view.animation.AnimationUtils
import com.solmevia.weather.R
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 显示/隐藏覆盖背景
 * @see WeatherInfoHostFragment.onViewCreated
 */
class CoverBgCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (AreaManager.isEditing()) return
        fragment.isOverScrolling = value
        if (value) {
            // The visibility checks keep a repeated true or false from restarting the same fade.
            if (fragment.binding.coverBg.visibility != View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(fragment.context, R.anim.cover_bg_in_anim)
                fragment.binding.coverBg.startAnimation(animation)
                fragment.binding.coverBg.visibility = View.VISIBLE
            }
            if (fragment.mainViewModel.userHasScrollToTop) return
            fragment.skyLineArrowAnim.cancel()
            fragment.binding.shadow.clearAnimation()
            fragment.mainViewModel.saveUserHasScrollToTop()
        } else {
            if (fragment.binding.coverBg.visibility == View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(fragment.context, R.anim.cover_bg_out_anim)
                fragment.binding.coverBg.startAnimation(animation)
                fragment.binding.coverBg.visibility = View.GONE
            }
        }
    }

}
