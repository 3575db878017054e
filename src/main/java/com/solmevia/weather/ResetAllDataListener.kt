/*
 * Turns on base functions and saves privacy agreement, then calls onPrivacyAgreed on MainActivity
 * and closes the dialog.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ResetAllDataListener(val activity: MainActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        WeatherDataManager.useBaseFunc(true)
        WeatherDataManager.saveAgreePrivacyPolicy(true)
        activity.onPrivacyAgreed()
        dialog?.dismiss()
    }
}
