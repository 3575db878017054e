/*
 * On a button press, saves the privacy policy as not agreed, closes the dialog, then finishes the
 * activity.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ExitAppOnClickListener (private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        WeatherDataManager.saveAgreePrivacyPolicy(false)
        dialog?.dismiss()
        activity.finish()
    }
}
