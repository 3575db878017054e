/*
 * Saves privacy agreement and calls onPrivacyAgreed on MainActivity; unlike ResetAllDataListener
 * it leaves useBaseFunc untouched.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ResetCacheListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        WeatherDataManager.saveAgreePrivacyPolicy(true)
        activity.onPrivacyAgreed()
        dialog?.dismiss()
    }

}
