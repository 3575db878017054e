/*
 * Follows the same steps as ResetCacheListener: save agreement as true, call onPrivacyAgreed, then
 * dismiss the dialog.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ResetWeatherDataListener(val activity: MainActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        WeatherDataManager.saveAgreePrivacyPolicy(true)
        activity.onPrivacyAgreed()
        dialog?.dismiss()
    }
}
