/*
 * Builds the body of a Sky alert dialog. The constructor inflates sky_dialog_layout into this
 * frame and finds its parts; bind then fills them from a SkyDialogConfig. bind shows or hides the
 * title and message, passes the button texts to the button layout, and inflates or reuses a custom
 * view. That view is added to the content layout with margins chosen by its type. A single
 * LayoutParams object is changed and reused on every bind call.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.solmevia.skydesign.text.SkyEditText
import com.solmevia.skydesign.textbutton.SkyTextButton
import com.solmevia.weather.R
import tasks.MessageGravityTask

internal class SkyDialogLayout(
    context: ContextThemeWrapper
) : FrameLayout(
    context, null,
    0,
    R.style.SkyAlertDialog
) {
    /**
     * Holds the themed context given to the constructor; bind inflates with it, and
     * onDetachedFromWindow clears it.
     */
    private var context: Context? = null

    private val titleView: TextView?

    private val messageView: TextView?

    private val buttonLayout: SkyDialogButtonLayout?

    private val scrollView: NestedScrollView?

    private val contentLayout: LinearLayout?

    private val customAreaTopMarginLazy = lazy {
        resources.getDimension(R.dimen.sky_dialog_custom_area_top_gap).toInt()
    }

    private val customAreaTopMargin by customAreaTopMarginLazy

    private val customAreaHorMarginLazy = lazy {
        resources.getDimension(R.dimen.sky_dialog_content_horizontal_margin).toInt()
    }

    private val customAreaHorMargin by customAreaHorMarginLazy

    /**
     * One shared LayoutParams for the custom area, built with the top gap. bind changes its
     * margins on each call, so every branch must set the margins it needs.
     */
    private val customAreaLpLazy = lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = customAreaTopMargin
        }
    }

    private val customAreaLp by customAreaLpLazy

    init {
        this.context = context
        // The layout is attached to this frame as root, so the findViewById calls below can find
        // its views.
        inflate(context, R.layout.sky_dialog_layout, this)

        titleView = findViewById(R.id.dialogTitle)
        messageView = findViewById(R.id.dialogMessage)
        buttonLayout = findViewById(R.id.buttonPanel)
        scrollView = findViewById(R.id.scrollView)
        contentLayout = findViewById(R.id.dialogContentLayout)
        // LinkMovementMethod makes links in the message clickable; a transparent highlight stops a
        // tapped link from being tinted.
        messageView?.movementMethod = LinkMovementMethod.getInstance()
        messageView?.highlightColor = context.getColor(R.color.color_transparent)
    }

    private var config: SkyDialogConfig? = null

    var editText: SkyEditText? = null
        private set

    fun bind(config: SkyDialogConfig) {
        this.config = config
        val strTitle = config.strTitle
        if (strTitle == null) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.text = strTitle
        }
        val strMessage = config.strMessage

        if (strMessage == null) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.VISIBLE
            messageView?.text = strMessage
        }
        // Posted so the gravity task runs after the message view has its new text and has been
        // laid out.
        messageView?.post(
            MessageGravityTask(
                2,
                config,
                messageView
            )
        )
        val strPositive = config.strPositive
        val strNegative = config.strNegative
        val strNeutral = config.strNeutral
        // The texts are set before refreshButtons so it works from the new values.
        buttonLayout?.apply {
            this.positiveText = strPositive
            this.negativeText = strNegative
            this.neutralText = strNeutral
            refreshButtons()
        }
        // Applied only when the config sets it; otherwise the button layout keeps its own
        // orientation choice.
        config.forceButtonVertical?.let {
            buttonLayout?.setForceVertical(it)
        }
        val customLayoutResid = config.customLayoutResId
        val layoutParent = contentLayout
        // A nonzero resource id is inflated against the content layout for its LayoutParams but
        // not attached, and it replaces any customView already in the config.
        if (customLayoutResid != 0) {
            config.customView = LayoutInflater.from(context).inflate(
                config.customLayoutResId, layoutParent, false
            )
        }

        // Without a custom view, the content area keeps only the inflated title and message.
        if (config.customView == null) {
            return
        }
        // For a recycler body, the message view is taken out of its parent and becomes the
        // recycler's first row, so the top gap is dropped and the outer scroll view's scrollbar is
        // turned off.
        if (config.customView is SkyDialogRecyclerview<*>) {
            scrollView?.isVerticalScrollBarEnabled = false
            val tvMessage = messageView
            if (config.strMessage != null && tvMessage != null) {
                customAreaLp.topMargin = 0
                (tvMessage.parent as? ViewGroup)?.removeView(tvMessage)
                (config.customView as SkyDialogRecyclerview<*>).setDialogMessage(tvMessage)
            }
        } else if (config.customView is SkyDialogListView) {
            // List views span the full width; the top margin stays as left by earlier calls.
            customAreaLp.setMarginStart(0)
            customAreaLp.setMarginEnd(0)
        } else {
            // Reset here because the shared params may hold zeros from an earlier bind.
            customAreaLp.topMargin = customAreaTopMargin
            customAreaLp.setMarginStart(customAreaHorMargin)
            customAreaLp.setMarginEnd(customAreaHorMargin)
        }
        if (config.customView is SkyEditText) {
            editText = config.customView as SkyEditText
        }
        // A view can have only one parent, so it is detached before addView.
        if (config.customView?.parent != null) {
            (config.customView?.parent as? ViewGroup)?.removeView(config.customView)
        }
        // Filling the dialog zeroes all four margins, overriding whatever the type branch set.
        if (config.hasSetViewFillDialog) {
            customAreaLp.apply {
                topMargin = 0
                setMarginStart(0)
                setMarginEnd(0)
                bottomMargin = 0
            }
        }
        layoutParent?.addView(config.customView, customAreaLp)
    }

    val negativeBtn: SkyTextButton?
        get() = this.buttonLayout?.negativeBtn

    val neutralBtn: SkyTextButton?
        get() = this.buttonLayout?.neutralBtn

    val positiveBtn: SkyTextButton?
        get() = this.buttonLayout?.positiveBtn

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the stored context reference once the view leaves the window.
        context = null
    }

    companion object {

        const val defaultState = 0
    }
}
