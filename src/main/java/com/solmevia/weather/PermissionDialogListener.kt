package com.solmevia.weather

import android.content.DialogInterface

import kotlinx.coroutines.z_2

class PermissionDialogListener(val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // This dialog closes first, then z_2.x gets four listeners: two agree paths, an exit
        // button and a cancel.
        dialog?.dismiss()
        z_2.x(
            activity,
            ResetAllDataListener(activity),
            ResetCacheListener(activity),
            ExitAppOnClickListener(activity),
            ExitAppOnCancelListener(activity)
        )
    }

}
