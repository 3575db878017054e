/*
 * Hands the AlertDialog from createAlertDialog to a DialogFragment through plain fields. The
 * fragment returns that dialog from onCreateDialog, so the fragment manager shows it. The
 * fragment's onCancel and onDismiss then stand in for the listeners createAlertDialog set, calling
 * the caller's listeners with the manager.
 */
package com.solmevia.skydesign.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows a Sky dialog through a DialogFragment of a FragmentActivity, so it follows the activity's
 * lifecycle.
 */
internal class FragmentDialogFacade(
    config: SkyDialogConfig,
    private val manager: SkyDialogManager,
    layout: SkyDialogLayout
) : SkyDialogFacade {

    private val activity = layout.context.findActivity() as FragmentActivity

    /**
     * Declared before fragment because properties initialise in order and the fragment block reads
     * dialog.
     */
    override val dialog: AlertDialog = createAlertDialog(activity, config, manager, layout)

    private val fragment = SkyDialogFragment().also {
        it.alertDialog = dialog
        it.config = config
        it.manager = manager
        // The fragment pushes its own isCancelable onto the dialog it hosts, so the config's value
        // is copied here.
        it.isCancelable = config.cancelable
    }

    override fun show() {
        fragment.show(activity.supportFragmentManager, TAG)
    }

    override fun cancel() = dialog.cancel()

    override fun dismiss() {
        // If the fragment was never added, the dialog was never shown through it and is closed
        // directly. Allowing state loss lets the dismissal run after the activity has saved its
        // state.
        if (fragment.isAdded) fragment.dismissAllowingStateLoss() else dialog.dismiss()
    }

    override fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        // The listener gets the manager as its DialogInterface, so any cancel or dismiss it calls
        // goes through this facade.
        dialog.setOnKeyListener { _, keyCode, event -> listener.onKey(manager, keyCode, event) }
    }

    /**
     * Hosts the facade's dialog (taking over its cancel and dismiss listeners) and forwards cancel and
     * dismiss to the caller's listeners.
     */
    class SkyDialogFragment : DialogFragment() {
        /**
         * Filled by the facade before show; null in a fragment the system recreated.
         */
        internal var alertDialog: AlertDialog? = null
        internal var config: SkyDialogConfig? = null
        internal var manager: SkyDialogManager? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated by the system, the fragment has no dialog to show any more.
            if (alertDialog == null) {
                showsDialog = false
                dismissAllowingStateLoss()
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            alertDialog ?: super.onCreateDialog(savedInstanceState)

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            // A recreated fragment has no manager, so no listener is called.
            manager?.let { config?.onCancelListener?.onCancel(it) }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            manager?.let {
                config?.onDismissListener?.onDismiss(it)
                it.onDismissed()
            }
        }
    }

    companion object {
        const val TAG = "SkyDialogFragment"
    }
}
