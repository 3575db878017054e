/*
 * Looks up, in the fragment's weather, the alarm whose id matches the pushed alert, shows its
 * dialog, then clears MainActivity's pending alert.
 */
package runnable

import app.alarm.PushAreaAlarm
import com.solmevia.weather.MainActivity
import com.solmevia.weather.main.fragment.WeatherInfoFragment

/**
 * Opens the alarm a push message pointed at, once its page has weather; [action] is the caller's
 * tag. The pending alert is cleared either way, so it shows once.
 */
class ShowPendingAlertRunnable(
    private val action: Int,
    private val fragment: WeatherInfoFragment,
    private val alert: PushAreaAlarm
) : Runnable {
    override fun run() {
        // A detached fragment returns before the clear below, so the alert stays pending.
        if (!fragment.isAdded) return
        // No weather, no alarms or no matching id shows nothing, yet the pending alert is still
        // cleared.
        fragment.weatherInfo?.alarms?.firstOrNull { it.alert_id == alert.alertId }?.let {
            fragment.showCityAlarmDialog(it)
        }
        MainActivity.pendingAlertInfo = null
    }
}
