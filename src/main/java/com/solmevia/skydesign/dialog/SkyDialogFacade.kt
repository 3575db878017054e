/*
 * Holds the facade contract that both hosting styles implement, plus the helpers they share.
 * findActivity unwraps a context, and SkyAlertDialog swaps in the Sky layout. createAlertDialog
 * applies the config's cancel rules and routes cancel and dismiss to the caller's listeners and
 * the manager.
 */
package com.solmevia.skydesign.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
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
    // Each step moves one baseContext inward; if the innermost context is reached without an
    // activity, the result is null.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * The AppCompat AlertDialog of a Sky dialog: its content is the Sky layout in place of the alert's own
 * panels (whose ids the layout shares).
 */
internal class SkyAlertDialog(context: Context, themeResId: Int, private val layout: View) :
    AlertDialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so it replaces the content AlertDialog installs there.
        setContentView(layout)
    }
}

/** Builds the dialog that hosts the layout, with the config's theme, cancel options and listeners. */
internal fun createAlertDialog(
    context: Context,
    config: SkyDialogConfig,
    manager: SkyDialogManager,
    layout: SkyDialogLayout
): AlertDialog = SkyAlertDialog(context, config.customStyleResId ?: com.solmevia.weather.R.style.SkyAlertDialog, layout).apply {
    setCancelable(config.cancelable)
    // Outside-touch cancel needs both flags: cancelable false with canceledOnTouchOutside true
    // gives false.
    setCanceledOnTouchOutside(config.cancelable && config.canceledOnTouchOutside)
    // The lambda reads config when it runs, so a listener set on the config later is still called.
    setOnCancelListener { config.onCancelListener?.onCancel(manager) }
    setOnDismissListener {
        config.onDismissListener?.onDismiss(manager)
        manager.onDismissed()
    }
}
