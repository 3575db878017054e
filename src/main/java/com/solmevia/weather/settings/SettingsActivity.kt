/*
 * Draws the settings screen edge to edge and puts SettingsFragment in place as the whole content.
 * The fragment is added only on a first creation, because after recreation the fragment manager
 * restores the existing one and a second replace would swap in a fresh fragment.
 */
package com.solmevia.weather.settings

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.solmevia.weather.base.BaseActivity

/**
 * The settings screen: hosts [SettingsFragment].
 */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }
}
