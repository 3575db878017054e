/*
 * Clears the view model's shown alarm id once the alarm dialog is dismissed, and does nothing when
 * the fragment has no view model.
 */
package com.solmevia.weather.main.fragment

import android.content.DialogInterface
import app.logging.Logger

/**
 * 预警弹窗消失后置 null
 */
class AlarmDialogDismissListener(
    private val fragment: WeatherInfoFragment
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        Logger.logDebug("WeatherInfoFragment", "alarm dialog dismissed")
        fragment.viewModel?.shownAlarmId = null
    }

}
