/*
 * Click listener whose action depends on kind: 0 casts target to SkyEditText and does nothing
 * else, and any other value casts it to WeatherInfoFragment and dismisses that fragment's detail
 * dialog. The target must match the kind, or the cast throws ClassCastException on click.
 */
package com.solmevia.skydesign.text

import android.view.View
import com.solmevia.weather.main.fragment.WeatherInfoFragment

class SwitchClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The edit text needs no further handling on click
                target as SkyEditText
            }
            else -> {
                val fragment = target as WeatherInfoFragment
                val skyBottomPanelDialog = fragment.detailDialog
                // The detail dialog may be null, in which case the click has no effect.
                skyBottomPanelDialog?.dismiss()
            }
        }
    }
}
