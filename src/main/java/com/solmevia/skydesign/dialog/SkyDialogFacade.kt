package com.solmevia.skydesign.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * The window that hosts a Sky dialog's layout: an AppCompat [AlertDialog], shown directly or through a
 * DialogFragment.
 */
interface SkyDialogFacade {
    val dialog: AlertDialog

    fun show()

    fun cancel()

    fun dismiss()

    fun setOnKeyListener(listener: DialogInterface.OnKeyListener)
}

/** The activity behind a context, through any number of wrappers. */
internal fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** Builds the AlertDialog that hosts the layout, with the config's theme and cancel options. */
internal fun createAlertDialog(
    context: Context,
    config: SkyDialogConfig,
    layout: SkyDialogLayout
): AlertDialog = AlertDialog.Builder(context, config.customStyleResId ?: com.solmevia.weather.R.style.SkyAlertDialog)
    .setView(layout)
    .setCancelable(config.cancelable)
    .create()
    .apply { setCanceledOnTouchOutside(config.cancelable && config.canceledOnTouchOutside) }
