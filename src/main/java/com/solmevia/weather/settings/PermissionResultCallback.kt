/*
 * Receives the RequestPermission answer registered by SettingsFragment and writes the outcome back
 * into that fragment's public fields. On a grant it leaves base mode before subscribing. It sends
 * each area's own id, with a null id sent as an empty string.
 */
package com.solmevia.weather.settings

import androidx.activity.result.ActivityResultCallback
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.manage.AreaManager

/**
 * The notification permission's answer: granted turns the warning switch on and subscribes every
 * area and ends any recheck; denied leaves it off and has onStart look again when the user comes back.
 */
class PermissionResultCallback(private val fragment: SettingsFragment) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        if (granted) {
            // Cleared so the next onStart does not turn the switch on and subscribe a second time.
            fragment.needsPermissionRecheck = false
            fragment.notificationPreference?.isChecked = true
            WeatherDataManager.useBaseFunc(false)
            WeatherDataManager.subscribe(ArrayList(AreaManager.areas.map { it.id ?: "" }))
        } else {
            fragment.needsPermissionRecheck = true
        }
    }
}
