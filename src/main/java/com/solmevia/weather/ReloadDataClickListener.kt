/*
 * Dialog button handler that records privacy policy agreement, shows the city panel for the
 * activity's current area, then dismisses the dialog.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ReloadDataClickListener(private val activity: SingleCityActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        WeatherDataManager.saveAgreePrivacyPolicy(true)
        activity.showCityPanel(activity.areaInfo)
        dialog.dismiss()
    }
}
