/*
 * Builds a new dialog on every click from the fragment's context, with its three buttons stacked
 * vertically. The withdraw and basic-function buttons get listeners that hold the fragment and the
 * value 1. The cancel button passes no listener.
 */
package com.solmevia.weather.settings

import androidx.preference.Preference
import com.solmevia.skydesign.dialog.SkyDialogBuilder
import com.solmevia.weather.R
import com.solmevia.weather.UseBaseFuncDialogListener
import com.solmevia.weather.WithdrawPrivacyDialogListener

/**
 * The privacy policy entry: a dialog offering to withdraw consent (which clears the app's data) or
 * to keep only the basic functions.
 */
class PrivacyPolicyClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        SkyDialogBuilder(fragment.requireContext())
            .setTitle(R.string.privacy_policy)
            .setMessage(R.string.privacy_policy_withdraw_message)
            .setPositiveButton(R.string.withdraw_privacy_policy, WithdrawPrivacyDialogListener(fragment, 1))
            .setNeutralButton(R.string.use_base_func, UseBaseFuncDialogListener(fragment, 1))
            .setNegativeButton(R.string.cancel, null)
            .setForceButtonVertical(true)
            .show()
        // True tells the Preference that the click is handled.
        return true
    }
}
