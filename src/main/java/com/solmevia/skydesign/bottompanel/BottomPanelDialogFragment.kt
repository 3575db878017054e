/*
 * Builds a fresh panel dialog whenever the fragment system asks, and lets the callback fill it
 * before returning it.
 */
package com.solmevia.skydesign.bottompanel

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.solmevia.weather.R

/**
 * A DialogFragment showing a SkyBottomPanelDialog; setupCallback gets the new dialog and its
 * template to fill before it is shown.
 */
open class BottomPanelDialogFragment(callback: SetupCallback?) : DialogFragment() {

    /**
     * Mutable, so it can be replaced after construction. Only the value present when
     * onCreateDialog runs is used.
     */
    var setupCallback: SetupCallback? = callback

    /** The panel's parts handed to the setup callback. */
    class PanelViews(val dialog: SkyBottomPanelDialog, val templateLayout: SkyBottomPanelTemplateLayout?)

    fun interface SetupCallback {
        fun onSetup(panelViews: PanelViews)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The panel dialog is themed with SkyBottomPanelStyle.
        val dialog = SkyBottomPanelDialog(requireContext(), R.style.SkyBottomPanelStyle)
        // Runs before the dialog is returned and shown. With no callback the dialog shows with its
        // template untouched.
        setupCallback?.onSetup(PanelViews(dialog, dialog.templateLayout))
        return dialog
    }
}
