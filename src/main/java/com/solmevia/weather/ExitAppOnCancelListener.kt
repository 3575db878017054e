/*
 * Finishes the given MainActivity whenever the dialog it listens to is cancelled.
 */
package com.solmevia.weather

import android.content.DialogInterface

class ExitAppOnCancelListener (private val activity: MainActivity) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        activity.finish()
    }
}
