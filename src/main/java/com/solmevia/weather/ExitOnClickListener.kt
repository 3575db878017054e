/*
 * Dialog button handler that records the privacy policy as declined, dismisses the dialog, then
 * finishes the owning activity.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ExitOnClickListener(private val activity: SingleCityActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        WeatherDataManager.saveAgreePrivacyPolicy(false)
        dialog.dismiss()
        activity.finish()
    }
}
