/*
 * Built eagerly: the AlertDialog exists as soon as the facade does, and show, cancel and dismiss
 * only forward to it.
 */
package com.solmevia.skydesign.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows a Sky dialog as a plain AlertDialog of an Activity.
 */
internal class ActivityDialogFacade(
    config: SkyDialogConfig,
    private val manager: SkyDialogManager,
    layout: SkyDialogLayout
) : SkyDialogFacade {

    override val dialog: AlertDialog =
        createAlertDialog(layout.context.findActivity() ?: layout.context, config, manager, layout)

    override fun show() = dialog.show()

    override fun cancel() = dialog.cancel()

    override fun dismiss() = dialog.dismiss()

    override fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        // Wraps the listener so it receives the manager as its DialogInterface, not the
        // AlertDialog. Each call replaces the previous key listener.
        dialog.setOnKeyListener { _, keyCode, event -> listener.onKey(manager, keyCode, event) }
    }
}
