/*
 * Shows a bottom panel dialog whose content sits in a template container inside a coordinator
 * layout, and stacks open instances so the one underneath shrinks back while another is on top.
 * Views are inflated once by initViews, which the constructor, setContentView and requireBehavior
 * all reach, and which links the panel's behavior and a state callback. show pushes onto a shared
 * list, and dismiss or detaching pops from it, restoring the dialog below. dismiss plays exit
 * animations and calls Dialog.dismiss after the panel animation's duration, guarded by a flag
 * against repeat calls.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.solmevia.weather.R
import app.util.AppUtils
import java.util.LinkedList
import kotlin.math.abs

/**
 * A dialog whose window content is always the inflated root frame, with caller content placed
 * inside the template layout's container, never set directly.
 */
@Suppress("unused")
class SkyBottomPanelDialog : AppCompatDialog {

    companion object {

        /**
         * Dialogs in show order, shared by every instance: the tail is the top dialog, and entries
         * below it stay scaled back until it leaves.
         */
        private val openDialogs = LinkedList<SkyBottomPanelDialog>()

        @JvmStatic
        private fun callSuperDismiss(dialog: SkyBottomPanelDialog) {
            dialog.superDismiss()
        }

        @JvmStatic
        private fun animatePanel(dialog: SkyBottomPanelDialog, animateUp: Boolean) {
            if (dialog.skipAnimation) return
            val panelView = dialog.panel ?: return
            val animationSet = AnimationSet(true)
            animationSet.duration = 350
            animationSet.interpolator =
                AnimationUtils.loadInterpolator(
                    dialog.context,
                    R.interpolator.sky_standard_curve_interpolator
                )
            // Only the push-back keeps its end state, so a covered panel stays at 95% and 8 dp up;
            // the restore ends by dropping the animation, which returns the view to its
            // untransformed state.
            animationSet.fillAfter = animateUp
            if (animateUp) {
                animationSet.addAnimation(
                    ScaleAnimation(
                        1f,
                        0.95f,
                        1f,
                        0.95f,
                        panelView.width / 2f,
                        panelView.translationY
                    )
                )
                animationSet.addAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        0.0f,
                        -com.google.gson.internal.Styleables.dpToPx(8.0f).toFloat()
                    )
                )
            } else {
                animationSet.addAnimation(
                    ScaleAnimation(
                        0.95f,
                        1f,
                        0.95f,
                        1f,
                        panelView.width / 2f,
                        panelView.translationY
                    )
                )
                animationSet.addAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        -com.google.gson.internal.Styleables.dpToPx(8.0f).toFloat(),
                        0f
                    )
                )
            }
            panelView.startAnimation(animationSet)
        }
    }

    constructor(
        context: Context,
        @StyleRes themeId: Int
    ) : super(
        context,
        if (themeId == 0) R.style.SkyBottomPanelStyle else themeId,
    ) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // initViews.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews()
    }

    internal var cancelable = true
    /**
     * Off by default, so tapping the mask cancels nothing until setCanceledOnTouchOutside(true) is
     * called.
     */
    private var canceledOnTouchOutside = false
    private var canceledOnTouchOutsideSet = false
    private var draggable = true

    var skipAnimation: Boolean = false

    /**
     * True from the start of dismiss until Dialog.dismiss has run, so repeat calls during the exit
     * animation return early.
     */
    private var dismissing: Boolean = false
    /**
     * Set on window detach; onAttachedToWindow uses it to rewire the behavior only when the dialog
     * is shown again.
     */
    protected var detached: Boolean = false


    protected var rootLayout: FrameLayout? = null
    private var coordinator: CoordinatorLayout? = null
    var panel: FrameLayout? = null
    var templateLayout: SkyBottomPanelTemplateLayout? = null
    private var touchOutside: View? = null
    private var behaviorRef: SkyBottomPanelBehavior<FrameLayout>? = null

    /** The panel's behavior; the views are built on first use. */
    val behavior: SkyBottomPanelBehavior<FrameLayout> get() = requireBehavior()
    /**
     * Returns the same lazily built behavior as behavior.
     */
    val behavior2: SkyBottomPanelBehavior<FrameLayout> get() = requireBehavior()

    protected open val maskVisible = true
    protected open val animateOnStart = true
    protected open val animateOnDismiss = true


    internal abstract class OnBackPressedListener


    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(setContentInternal(null, layoutResID, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(setContentInternal(view, 0, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(setContentInternal(view, 0, params))
    }

    override fun cancel() {
        // Builds the views and behavior if needed; Dialog.cancel then goes on to dismiss, which
        // runs the animated override below.
        requireBehavior()
        super.cancel()
    }

    private var dragOffset = 0
    /**
     * True only when draggable and the offset magnitude exceeds 300, e.g. -301 gives true, 300
     * gives false.
     */
    val shouldHideOnDrag get() = draggable && abs(dragOffset) > 300

    private val callback = object: SkyBottomPanelBehavior.BottomPanelCallback() {

        override fun onSlide(view: View) {}

        override fun onStateChanged(state: Int, view: View) {
            when (state) {
                // Behavior state 4 cancels the dialog, so that state change runs the same path as
                // cancel(); other states are ignored.
                4 -> cancel()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        behavior?.apply {
            // A behavior left in state 4 from an earlier showing is moved to 3 before the dialog
            // animates in again.
            if (this.state == 4) {
                this.state = 3
            }
        }


        if (animateOnStart) {
            touchOutside?.startAnimation(
                AlphaAnimation(0f, 1f).apply {
                    interpolator = LinearInterpolator()
                    duration = 350
                })
            panel?.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.solmevia_dynamic_anim_enter_bottom_dialog)
            )
        }
        // In landscape the coordinator is narrowed to a fixed maximum width and the drag handle is
        // hidden.
        context.resources.configuration.orientation.also { orientation ->
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                coordinator?.also { coordinator ->
                    val params = coordinator.layoutParams
                    params.width =
                        context.resources.getDimension(R.dimen.sky_bottom_panel_landscape_max_width).toInt()
                    coordinator.layoutParams = params
                }
                // The drag handle is hidden now and again in a posted runnable, so the later call
                // happens after work already queued on the view.
                templateLayout?.post {
                    templateLayout?.setDragVisibility(false)
                }
                templateLayout?.setDragVisibility(false)
            }
        }
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        // Stored here because the mask's click listener checks it before cancelling.
        cancelable = flag
    }

    override fun setCanceledOnTouchOutside(canceled: Boolean) {
        super.setCanceledOnTouchOutside(canceled)
        // Enabling cancel-on-touch-outside forces the dialog to be cancelable, otherwise the
        // mask's click check would still fail.
        if (canceled && !cancelable) {
            cancelable = true
            setCancelable(true)
        }
        canceledOnTouchOutside = canceled
        canceledOnTouchOutsideSet = true
    }

    override fun dismiss() {
        if (dismissing) return

        dismissing = true
        // Removing from the stack first lets the dialog below start restoring while this one
        // animates out.
        DialogStack.removeFromStack(this)
        window?.also { window ->
            window.decorView?.also {
                AppUtils.hideKeyboard(it)
            }
        }

        if (animateOnDismiss) {
            touchOutside?.startAnimation(
                AlphaAnimation(1f, 0f).apply{
                    interpolator = LinearInterpolator()
                    duration = 200
                })

            AnimationUtils.loadAnimation(context, R.anim.solmevia_dynamic_anim_exit_bottom_dialog).also { anim ->
                panel?.startAnimation(anim)
                // Dialog.dismiss runs only after the exit animation's own duration; any exception
                // from it is logged, and the flag is still cleared afterwards.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        try {
                            callSuperDismiss(this)
                        } catch (e: java.lang.Exception) {
                            Log.e("SkyBottomPanelDialog", e.message.toString())
                            e.printStackTrace()
                        }
                        dismissing = false
                    }, anim.duration
                )
            }
        } else {
            // Without an exit animation the dialog closes at once and can be dismissed again right
            // away.
            super.dismiss()
            dismissing = false
        }

    }

    private fun superDismiss() {
        super.dismiss()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun initViews() {
        // Inflation happens once; later calls only return the existing root.
        if (rootLayout == null) {
            rootLayout =
                View.inflate(context, R.layout.sky_bottom_panel_dialog, null) as FrameLayout

            coordinator = rootLayout?.findViewById<View>(R.id.skyBottomPanelCoordinator) as CoordinatorLayout
            panel = rootLayout?.findViewById<View>(R.id.skyBottomPanelLayout) as FrameLayout
            templateLayout =
                rootLayout?.findViewById<View>(R.id.skyBottomPanelTemplateLayout) as SkyBottomPanelTemplateLayout
            // Bottom padding equals navigationBarHeight, so content stays clear of the navigation
            // bar under the translucent window.
            templateLayout?.setPadding(0, 0, 0, com.bumptech.glide.AppEnvironment.navigationBarHeight(context))

            val layoutParams = panel!!.layoutParams
            // The panel must be a CoordinatorLayout child carrying a SkyBottomPanelBehavior, or
            // construction fails with IllegalArgumentException.
            if (layoutParams !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
            val panelBehavior = layoutParams.behavior
            if (panelBehavior !is SkyBottomPanelBehavior<*>) {
                throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
            }
            behaviorRef = panelBehavior as SkyBottomPanelBehavior<FrameLayout>
            // Links the state callback so behavior state 4 cancels this dialog.
            behaviorRef?.callback = callback

        }
        rootLayout!!
    }

    fun requireBehavior(): SkyBottomPanelBehavior<FrameLayout> {
        // Views are built lazily, so callers may use the behavior before setContentView.
        if (behaviorRef == null) {
            initViews()
        }
        return behaviorRef!!
    }

    fun expand() {
        // Returns early when dragging is already enabled, otherwise re-enables it and slides the
        // coordinator back to translationY 0.
        behavior?.let {
            if (!it.dragDisabled) return
            it.dragDisabled = false
        }
        coordinator?.also { coordinator ->
            coordinator.animate()?.setDuration(300)?.setInterpolator(
                AnimationUtils.loadInterpolator(context, R.interpolator.sky_standard_curve_interpolator)
            )?.translationY(0f)
        }
    }

    fun collapse() {
        // Returns early when dragging is already disabled, otherwise disables it and lifts the
        // coordinator by dragOffset, e.g. 120 gives translationY -120.
        behavior?.let {
            if (it.dragDisabled) return
            it.dragDisabled = true
        }
        coordinator?.also { coordinator ->
            coordinator.animate()
                ?.setDuration(350)
                ?.setInterpolator(
                    AnimationUtils.loadInterpolator(context, R.interpolator.sky_ease_out_strong_interpolator))
                ?.translationY(-dragOffset.toFloat())
        }
    }

    private fun setContentInternal(view: View?,
                                   @LayoutRes layoutResId: Int,
                                   params: ViewGroup.LayoutParams?): FrameLayout {
        // initViews must run first so the coordinator exists as the inflation parent; with
        // attachToRoot false it only supplies layout params.
        initViews()
        var view = view
        if (layoutResId != 0 && view == null) {
            view = layoutInflater.inflate(layoutResId, coordinator, false)
        }
        templateLayout?.let {
            // Old content is always cleared; if no view and no layout id were given, the container
            // stays empty.
            it.container?.removeAllViews()
            if (params == null) {
                if (view != null)
                    it.apply {
                        container?.removeAllViews()
                        container?.addView(view)
                    }
            } else {
                if (view != null)
                    it.apply {
                        container?.removeAllViews()
                        container?.addView(view, params)
                    }
            }
        }

        //设置touch outside
        touchOutside = rootLayout?.findViewById(R.id.skyBottomPanelTouchOutside)
        touchOutside?.setOnClickListener {
            if (cancelable && canceledOnTouchOutside) cancel()
        }
        // The mask colour depends on whether other dialogs are open when content is set; show has
        // not yet added this dialog to the list.
        touchOutside?.setBackgroundResource(if (openDialogs.isEmpty()) R.color.sky_bg_color_dn_mask
                                            else R.color.sky_bg_color_dn_mask2)
        touchOutside?.visibility = if (maskVisible) View.VISIBLE else View.GONE

        // 保证toplayout不会被点击
        ViewCompat.setAccessibilityDelegate(panel!!, DialogAccessibilityDelegate(this))
        panel!!.setOnTouchListener(ConsumeTouchListener())
        return rootLayout!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach the behavior lost its callback and drag helper, so both are set up again
        // when the window is reattached.
        if (detached) {
            panel?.let { requireBehavior().setupAnimators(it) }
            requireBehavior().callback = callback
        }
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()"))
    override fun onBackPressed() {
        super.onBackPressed()
    }

    internal fun setOnBackPressedListener(listener: OnBackPressedListener) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.also { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The window draws under cutouts and translucent system bars at full size; the
            // navigation-bar padding set in initViews keeps the content clear.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        rootLayout?.setWindowInsetsAnimationCallback(InsetsAnimationCallback(this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Harmless after dismiss, which already removed this dialog; removeFromStack returns early
        // for an absent entry.
        DialogStack.removeFromStack(this)

        detached = true
        val panelBehavior = requireBehavior()
        panelBehavior.attached = false
        panelBehavior.dragHelper?.also {
            it.release()
        }
        // Cleared so the behavior can no longer cancel a dialog that has left its window.
        panelBehavior.callback = null
    }

    override fun show() {
        super.show()
        // A dialog shown twice is listed once; the dialog that was on top is pushed back as this
        // one becomes the tail.
        if (!openDialogs.contains(this)) {
            val peek = openDialogs.peekLast()
            openDialogs.offer(this)
            if (peek != null) animatePanel(peek, true)
        }
    }

    class DialogStack {
        companion object {
            fun removeFromStack(dialog: SkyBottomPanelDialog) {
                val index = openDialogs.indexOf(dialog)
                // A negative index means the dialog was already removed, so calls from both
                // dismiss and onDetachedFromWindow restore the dialog below only once.
                if (index < 0) return
                // When the top dialog leaves, the entry directly below it is restored; one leaving
                // from under another leaves the rest covered. If the removed dialog was first,
                // getOrNull(-1) gives null and nothing animates.
                val previous = if (index == openDialogs.lastIndex) openDialogs.getOrNull(index -1) else null
                openDialogs.remove(dialog)
                previous?.also { SkyBottomPanelDialog.animatePanel(previous, false) }
            }
        }
    }
}
