/*
 * Turns a click into a back press on the fragment's activity, if attached.
 */
package com.solmevia.weather.settings

import android.view.View

class BackButtonListener(private val fragment: BaseSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.onBackPressed()
    }
}
