/*
 * Routes clicks by action. Action 0 toggles a cipher SkyEditText between masked and plain text, 1
 * opens ManageActivity from MainActivity, and any other value opens the system location settings.
 * The target must have the type its action casts to.
 */
package com.solmevia.skydesign.text

import android.content.Intent
import android.provider.Settings
import android.view.View

import com.solmevia.weather.MainActivity
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.manage.ManageActivity

class DispatchClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                target as SkyEditText
                val config = target.config
                // A non-cipher field ignores the tap, including when isCipherStyle is null.
                if (config.isCipherStyle == true) {
                    target.passwordVisible = !target.passwordVisible
                    target.updateCipherToggle()
                    // Moves the cursor after the last character. For example, 6 characters gives
                    // index 6, and a missing field or text gives 0.
                    target.getEditText()?.setSelection(target.getEditText()?.text?.length ?: 0)
                }
            }
            1 -> {
                target as MainActivity
                target.startActivity(Intent(target, ManageActivity::class.java))
            }
            else -> {
                target as WeatherInfoFragment
                target.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }
}
