/*
 * A plain mutable holder. Its defaults are no texts, no listeners and no body, with a dialog that
 * is cancelable and canceled on outside touch.
 */
package com.solmevia.skydesign.dialog

import android.content.DialogInterface
import android.view.View

/**
 * What a Sky dialog shows and how it behaves: texts, button listeners, the custom body and the window
 * options. Filled by [SkyDialogBuilder] and read by [SkyDialogLayout] and the facades.
 */
class SkyDialogConfig {
    /**
     * A null text leaves that element unset.
     */
    var strTitle: CharSequence? = null
    var strMessage: CharSequence? = null
    var strPositive: CharSequence? = null
    var strNegative: CharSequence? = null
    var strNeutral: CharSequence? = null
    var positiveButtonListener: DialogInterface.OnClickListener? = null
    var negativeButtonListener: DialogInterface.OnClickListener? = null
    var neutralButtonListener: DialogInterface.OnClickListener? = null

    /** The body below the message; [customLayoutResId] (0 = none) is inflated into it when set. */
    var customView: View? = null
    var customLayoutResId: Int = 0
    /**
     * Set by both setView overloads, so it tells a body set to null apart from no body set at all.
     */
    var hasSetView = false

    /** The body fills the dialog without the usual margins. */
    var hasSetViewFillDialog = false

    /** Buttons stacked (true) or side by side (false); null keeps the layout's own. */
    var forceButtonVertical: Boolean? = null

    /** Theme of the dialog and its layout; null uses R.style.SkyAlertDialog. */
    var customStyleResId: Int? = null
    var cancelable = true
    /**
     * createAlertDialog applies this only while cancelable is also true.
     */
    var canceledOnTouchOutside = true
    /**
     * Both listeners receive the dialog's SkyDialogManager, not the AlertDialog.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null
    var onDismissListener: DialogInterface.OnDismissListener? = null
}
