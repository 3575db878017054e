/*
 * Handles a dialog button for two callers, chosen by type. A type of 0 expects a
 * SingleCityActivity and opens the basic-function dialog with that activity's own listeners. Any
 * other value expects a SettingsFragment, turns on base functions and shows a short toast. The
 * target must match the type, or the as cast throws ClassCastException.
 */
package com.solmevia.weather

import android.content.DialogInterface
import android.widget.Toast

import com.solmevia.weather.R
import com.solmevia.weather.settings.SettingsFragment

import kotlinx.coroutines.WeatherHelpers

class UseBaseFuncDialogListener(val target: Any, val type: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val activity = target as SingleCityActivity
                // This dialog closes before WeatherHelpers.showBasicFuncDialog gets the next set of listeners.
                dialog?.dismiss()
                WeatherHelpers.showBasicFuncDialog(
                    activity,
                    ResetDataClickListener(activity),
                    ReloadDataClickListener(activity),
                    ExitOnClickListener(activity),
                    FinishOnCancelListener(activity)
                )
            }

            else -> {
                val fragment = target as SettingsFragment
                // The flag is saved before the toast appears, so the message reports a change that
                // has already been made.
                WeatherDataManager.useBaseFunc(true)
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.use_base_func_tips),
                    Toast.LENGTH_SHORT
                ).show()
                // In this branch the dialog closes last, after the toast has been shown.
                dialog?.dismiss()

            }
        }


    }

}
