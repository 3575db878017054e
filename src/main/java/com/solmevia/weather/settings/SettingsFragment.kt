/*
 * Runs the settings screen and keeps four things in step: the weather-warning switch, the
 * notification permission, base mode and the alert subscriptions. onCreatePreferences registers
 * the permission launcher and shows the switch off when the permission or base mode rules it out.
 * onPreferenceChange either asks for the permission or applies the change. A denial sets
 * needsPermissionRecheck, and onStart uses that flag to finish turning the switch on once the
 * permission appears. An example is a user who grants it in system settings and comes back.
 */
package com.solmevia.weather.settings

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.manage.AreaManager
import app.solmevia.widget.SkyPreferenceGroupAdapter

/**
 * Notification warnings need the POST_NOTIFICATIONS runtime permission. Persisting the switch is
 * paused while the permission is missing and resumed when the user turns it on.
 */
class SettingsFragment : BaseSettingsFragment(), Preference.OnPreferenceChangeListener {
    companion object {
        /**
         * Reads the current grant state, so the answer can change between calls, for example after
         * the user returns from system settings.
         */
        private fun hasNotificationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }

        // The located area is reported under a fixed id, other areas by their own id.
        private fun getCityIds(): ArrayList<String> {
            // An area with a null id still gives one entry, so the list has exactly one entry per
            // area.
            return ArrayList(AreaManager.areas.map {
                if (it.isLocation) AreaManager.LOCATION_ID else it.id ?: ""
            })
        }
    }

    override fun getTitle(): String {
        return getString(R.string.setting)
    }

    /**
     * Builds the rows from the same XML resource that onCreatePreferences inflates, so the two
     * must name the same file.
     */
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return SkyPreferenceGroupAdapter(R.xml.setting_preferences, preferenceScreen)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // super must run first: the base applies the preference theme before the screen is
        // inflated.
        setPreferencesFromResource(R.xml.setting_preferences, rootKey)
        // The answer arrives in PermissionResultCallback, which writes back into this fragment,
        // not into onPreferenceChange.
        notificationPermissionRequest =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                PermissionResultCallback(this)
            )
        // Without this key the switch logic below is skipped and notificationPreference stays
        // null, which onStart and PermissionResultCallback both allow for.
        val preference = findPreference<SwitchPreference>("city_weather_warning_notification")
            ?.also { it.onPreferenceChangeListener = this@SettingsFragment }
        notificationPreference = preference
        if (preference != null) {
            // Show the switch as off while base mode is active or the permission is missing.
            val isPreferenceDisabled = preference.isChecked &&
                    !hasNotificationPermission(requireContext()) ||
                    WeatherDataManager.useBaseFunc
            if (isPreferenceDisabled) {
                // Turning persistence off first keeps the stored "on" value while the switch is
                // shown off.
                preference.isPersistent = false
                preference.isChecked = false
            }
            // An unchecked switch always means base mode, including when the stored value is off.
            if (!preference.isChecked) {
                WeatherDataManager.useBaseFunc(true)
            }
        }
        findPreference<Preference>("privacy_policy")?.onPreferenceClickListener =
            PrivacyPolicyClickListener(this)
        findPreference<Preference>("feedback")?.onPreferenceClickListener =
            androidx.core.view.inputmethod.FeedbackClickListener(this)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only a Boolean true matches. Any other value, null included, takes the off branch below.
        if (newValue == true) {
            // Restores the persistence turned off in onCreatePreferences, so an accepted "on" is
            // saved.
            preference.isPersistent = true
            val hasPermission = hasNotificationPermission(requireContext())
            if (!hasPermission) {
                // Keep the switch off until the permission request has been answered.
                notificationPermissionRequest.launch(
                    android.Manifest.permission.POST_NOTIFICATIONS
                )
                // false rejects the change, so the switch is not toggled and nothing is persisted.
                return false
            }
        }
        // On, with the permission held, it leaves base mode and subscribes every area, the located
        // one under LOCATION_ID. Off, it enters base mode and drops all subscriptions.
        if (newValue == true) {
            WeatherDataManager.useBaseFunc(false)
            WeatherDataManager.subscribe(getCityIds())
        } else {
            WeatherDataManager.useBaseFunc(true)
            WeatherDataManager.unsubscribeAll()
        }
        // Accepting the change lets the switch toggle and, while persistent, store the new value.
        return true
    }

    override fun onStart() {
        super.onStart()
        if (WeatherDataManager.useBaseFunc) {
            // Base mode always shows the switch off, whatever value is stored.
            notificationPreference?.isChecked = false
        }
        // Proceeds once per denial: when a recheck was requested and the permission is now granted.
        if (!needsPermissionRecheck || !hasNotificationPermission(requireContext())) {
            return
        }
        // Cleared before the checks below, so a later onStart does not try again even when the
        // switch is missing or already on.
        needsPermissionRecheck = false
        val preference = notificationPreference
        // Base mode has already unchecked the switch above, so in base mode this falls through and
        // the switch is turned on, leaving base mode.
        if (preference == null || preference.isChecked) {
            return
        }
        // Setting isChecked directly does not call onPreferenceChange, so the subscription is made
        // here explicitly.
        notificationPreference?.isChecked = true
        WeatherDataManager.useBaseFunc(false)
        WeatherDataManager.subscribe(getCityIds())
    }

    /**
     * Must be registered in onCreatePreferences, before the fragment is started.
     */
    lateinit var notificationPermissionRequest: ActivityResultLauncher<String>
    /**
     * Set in onCreatePreferences, or null when the screen has no such key. It is public so that
     * PermissionResultCallback can check it.
     */
    var notificationPreference: SwitchPreference? = null
    /**
     * Written by PermissionResultCallback and read and cleared in onStart. It is held only in
     * memory, so a recreated fragment starts at false.
     */
    var needsPermissionRecheck: Boolean = false
}
