/*
 * Dialog button handler that first calls useBaseFunc(true), then records privacy policy agreement,
 * shows the city panel for the current area and dismisses the dialog.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ResetDataClickListener(private val activity: SingleCityActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        WeatherDataManager.useBaseFunc(true)
        WeatherDataManager.saveAgreePrivacyPolicy(true)
        activity.showCityPanel(activity.areaInfo)
        dialog.dismiss()
    }
}
