/*
 * Handles a privacy dialog button for two callers, chosen by type. A type of 0 treats target as a
 * SingleCityActivity, saves agreement as true and shows the city panel for its areaInfo. Any other
 * value treats target as a SettingsFragment and shows a withdrawal toast. If the fragment still
 * has an activity, it then resets both widget providers, finishes each tracked activity and clears
 * the app's user data.
 */
package com.solmevia.weather

import android.app.ActivityManager
import android.app.Service
import android.content.DialogInterface
import android.widget.Toast

import com.solmevia.weather.R
import com.solmevia.weather.appwidget.AppWidget2x2Provider
import com.solmevia.weather.appwidget.AppWidget4x2Provider
import com.solmevia.weather.settings.SettingsFragment

class WithdrawPrivacyDialogListener(val target: Any, val type: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val activity = target as SingleCityActivity
                WeatherDataManager.saveAgreePrivacyPolicy(true)
                activity.showCityPanel(activity.areaInfo)
                dialog?.dismiss()
            }

            else -> {
                val fragment = target as SettingsFragment
                Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.already_withdraw_privacy_policy),
                    Toast.LENGTH_SHORT
                ).show()

                // If the fragment is detached, activity is null and the whole reset is skipped, so
                // only the toast is shown.
                fragment.activity?.let {
                    AppWidget2x2Provider.notifyAppWidgetReset(WeatherApplication.appContext)
                    AppWidget4x2Provider.notifyAppWidgetReset(WeatherApplication.appContext)

                    //退出应用
                    // Every tracked activity is finished before the data is cleared.
                    for (activity in WeatherApplication.activityList) {
                        activity.finish()
                    }
                    (it.getSystemService(Service.ACTIVITY_SERVICE) as ActivityManager).run {
                        // clearApplicationUserData asks the system to erase this app's data; the
                        // Boolean it returns is ignored here.
                        clearApplicationUserData()
                    }
                }
            }
        }

    }
}
