/*
 * Three listeners that differ only in which config listener and which DialogInterface constant
 * they use. Each reads the config at click time, so a listener set after the button was wired
 * still runs.
 */
package com.solmevia.skydesign.dialog

import android.content.DialogInterface
import android.view.View

/** The positive button: calls the caller's listener with BUTTON_POSITIVE, then closes the dialog. */
internal class PositiveButtonClickListener(
    private val config: SkyDialogConfig,
    private val manager: SkyDialogManager,
    private val facade: SkyDialogFacade
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The caller's listener gets the manager and runs before dismiss, so the dialog is still
        // showing while it runs. If it throws, dismiss is skipped.
        config.positiveButtonListener?.onClick(manager, DialogInterface.BUTTON_POSITIVE)
        // Dismisses rather than cancels, and does so even when no listener is set.
        facade.dismiss()
    }
}

/** The negative button: calls the caller's listener with BUTTON_NEGATIVE, then closes the dialog. */
internal class NegativeButtonClickListener(
    private val config: SkyDialogConfig,
    private val manager: SkyDialogManager,
    private val facade: SkyDialogFacade
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Same order as the positive button: first the caller's listener, then dismiss.
        config.negativeButtonListener?.onClick(manager, DialogInterface.BUTTON_NEGATIVE)
        facade.dismiss()
    }
}

/** The neutral button: calls the caller's listener with BUTTON_NEUTRAL, then closes the dialog. */
internal class NeutralButtonClickListener(
    private val config: SkyDialogConfig,
    private val manager: SkyDialogManager,
    private val facade: SkyDialogFacade
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Same order as the positive button, with BUTTON_NEUTRAL.
        config.neutralButtonListener?.onClick(manager, DialogInterface.BUTTON_NEUTRAL)
        facade.dismiss()
    }
}
