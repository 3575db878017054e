/*
 * Each built dialog gets one manager that points at its facade. The companion's static fields are
 * overwritten by every build and emptied by clearReference.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.DialogInterface

/**
 * The DialogInterface a Sky dialog hands to its listeners: cancel and dismiss go to the dialog's
 * facade. The companion holds the parts of the dialog built last, for code that closes it from
 * outside (the spinner's rows).
 */
internal class SkyDialogManager : DialogInterface {
    /**
     * Null until build() sets it; before then, cancel and dismiss do nothing.
     */
    var dialogFacade: SkyDialogFacade? = null

    override fun cancel() {
        dialogFacade?.cancel()
    }

    override fun dismiss() {
        dialogFacade?.dismiss()
    }

    /** Called once the dialog is gone; drops the shared references if they are this dialog's. */
    fun onDismissed() {
        // Identity check: if a newer dialog was built meanwhile, instance is that dialog's
        // manager, and this older dialog's dismissal leaves the shared fields alone.
        if (instance === this) clearReference()
    }

    companion object {
        @JvmField
        var context: Context? = null

        @JvmField
        var onKeyListener: DialogInterface.OnKeyListener? = null

        @JvmField
        var instance: SkyDialogManager? = null

        @JvmField
        var config: SkyDialogConfig? = null

        @JvmField
        var dialogLayout: SkyDialogLayout? = null

        @JvmField
        var facade: SkyDialogFacade? = null

        @JvmStatic
        fun clearReference() {
            context = null
            onKeyListener = null
            instance = null
            config = null
            dialogLayout = null
            facade = null
        }
    }
}
