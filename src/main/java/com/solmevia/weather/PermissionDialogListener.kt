package com.solmevia.weather

import android.content.DialogInterface

import kotlinx.coroutines.WeatherHelpers

class PermissionDialogListener(val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // This dialog closes first, then WeatherHelpers.showBasicFuncDialog gets four listeners: two agree paths, an exit
        // button and a cancel.
        dialog?.dismiss()
        WeatherHelpers.showBasicFuncDialog(
            activity,
            ResetAllDataListener(activity),
            ResetCacheListener(activity),
            ExitAppOnClickListener(activity),
            ExitAppOnCancelListener(activity)
        )
    }

}
