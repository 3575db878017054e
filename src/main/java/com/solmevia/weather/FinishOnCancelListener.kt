/*
 * Cancel handler that finishes the owning activity whenever its dialog is cancelled.
 */
package com.solmevia.weather

import android.content.DialogInterface

class FinishOnCancelListener(private val activity: SingleCityActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.finish()
    }
}
