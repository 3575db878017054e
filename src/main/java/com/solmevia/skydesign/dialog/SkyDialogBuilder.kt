/*
 * Chained setters fill one SkyDialogConfig, and build() turns it into a dialog. It resets
 * SkyDialogManager's shared fields, makes a manager and a themed layout bound to the config, picks
 * a facade by the kind of context, and hooks the layout's buttons to listeners holding the config,
 * manager and facade. Both create() and show() call build(), so each call makes a new dialog and
 * replaces the shared references of the one before. The config is passed by reference, so setters
 * called later still change what that dialog's cancel and dismiss listeners read.
 */
package com.solmevia.skydesign.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.solmevia.weather.R

/**
 * Builds and shows a Sky dialog: title, message, up to three buttons and an optional body, in an
 * AppCompat AlertDialog of the activity behind [context]. A button calls its listener with its
 * DialogInterface.BUTTON_* value and then closes the dialog.
 */
class SkyDialogBuilder(private val context: Context) {
    private val config = SkyDialogConfig()
    private var onKeyListener: DialogInterface.OnKeyListener? = null

    fun setTitle(title: CharSequence?) = apply { config.strTitle = title }

    /**
     * getText keeps the string resource's styling spans.
     */
    fun setTitle(@StringRes titleId: Int) = setTitle(context.getText(titleId))

    fun setMessage(message: CharSequence?) = apply { config.strMessage = message }

    fun setMessage(@StringRes messageId: Int) = setMessage(context.getText(messageId))

    fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
        config.strPositive = text
        config.positiveButtonListener = listener
    }

    fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?) =
        setPositiveButton(context.getText(textId), listener)

    fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
        config.strNegative = text
        config.negativeButtonListener = listener
    }

    fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?) =
        setNegativeButton(context.getText(textId), listener)

    fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
        config.strNeutral = text
        config.neutralButtonListener = listener
    }

    fun setNeutralButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?) =
        setNeutralButton(context.getText(textId), listener)

    /** The body below the message; with [fillDialog] it spans the dialog without margins. */
    @JvmOverloads
    fun setView(view: View?, fillDialog: Boolean = false) = apply {
        config.customView = view
        // Zeroing the resource id makes the later of the two setView calls win; the other overload
        // clears customView in the same way.
        config.customLayoutResId = 0
        config.hasSetView = true
        config.hasSetViewFillDialog = fillDialog
    }

    /**
     * Leaves hasSetViewFillDialog as an earlier setView(View, Boolean) call set it.
     */
    fun setView(@LayoutRes layoutResId: Int) = apply {
        config.customView = null
        config.customLayoutResId = layoutResId
        config.hasSetView = true
    }

    fun setForceButtonVertical(vertical: Boolean) = apply { config.forceButtonVertical = vertical }

    /** An AppCompat alert dialog theme used instead of R.style.SkyAlertDialog. */
    fun setStyle(@StyleRes styleResId: Int) = apply { config.customStyleResId = styleResId }

    /**
     * False also stops cancel on outside touch, whatever setCanceledOnTouchOutside asked (see
     * createAlertDialog).
     */
    fun setCancelable(cancelable: Boolean) = apply { config.cancelable = cancelable }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { config.canceledOnTouchOutside = cancel }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = apply { config.onCancelListener = listener }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) = apply { config.onDismissListener = listener }

    /**
     * Kept apart from the config; build() publishes it on SkyDialogManager and gives it to the
     * facade.
     */
    fun setOnKeyListener(listener: DialogInterface.OnKeyListener?) = apply { onKeyListener = listener }

    /** Builds the dialog, ready to show; it becomes the dialog held by SkyDialogManager. */
    fun create(): AlertDialog = build().dialog

    /**
     * Builds anew on each call, so calling show twice on one builder gives two dialogs that share
     * one config.
     */
    fun show(): AlertDialog = build().also { it.show() }.dialog

    private fun build(): SkyDialogFacade {
        // SkyDialogManager holds static state shared by all dialogs, so every field is reset
        // before this dialog is built.
        SkyDialogManager.context = context
        SkyDialogManager.onKeyListener = onKeyListener
        SkyDialogManager.config = config
        // Every listener of this dialog receives this manager as its DialogInterface.
        val manager = SkyDialogManager()
        // Marks this dialog as the latest, so only this manager's onDismissed clears the shared
        // fields.
        SkyDialogManager.instance = manager
        // The theme wrapper gives the layout the same style that createAlertDialog uses for the
        // window.
        val layout = SkyDialogLayout(ContextThemeWrapper(context, config.customStyleResId ?: R.style.SkyAlertDialog))
        layout.bind(config)
        SkyDialogManager.dialogLayout = layout
        // Only one wrapper layer is unwrapped. A context wrapped twice around its activity stays a
        // ContextWrapper and gets no facade.
        var dialogContext = context
        if (dialogContext is ContextWrapper && dialogContext !is Activity) {
            dialogContext = dialogContext.baseContext
        }
        // Overwrites the context set above with the unwrapped one.
        SkyDialogManager.context = dialogContext
        // FragmentActivity is tested first because it is also an Activity.
        val facade: SkyDialogFacade = when (dialogContext) {
            is FragmentActivity -> FragmentDialogFacade(config, manager, layout)
            is Activity -> ActivityDialogFacade(config, manager, layout)
            else -> throw IllegalArgumentException(
                "skyDialogFacade is null,pls check context,must be FragmentActivity or Fragment or Activity"
            )
        }
        SkyDialogManager.facade = facade
        // The manager needs the facade for cancel and dismiss calls made through listeners. The
        // companion copy serves code that closes the latest dialog from outside.
        manager.dialogFacade = facade
        // Set only when given, so otherwise the dialog keeps its default key handling.
        onKeyListener?.let { facade.setOnKeyListener(it) }
        // A button missing from the layout gets no listener.
        layout.positiveBtn?.setOnClickListener(PositiveButtonClickListener(config, manager, facade))
        layout.negativeBtn?.setOnClickListener(NegativeButtonClickListener(config, manager, facade))
        layout.neutralBtn?.setOnClickListener(NeutralButtonClickListener(config, manager, facade))
        return facade
    }
}
