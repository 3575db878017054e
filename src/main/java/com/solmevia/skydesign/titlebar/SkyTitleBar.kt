/*
 * FrameLayout title bar that inflates a fixed layout holding a title, a subtitle, a title image
 * and six button slots, then styles them from XML attributes. The init block reads attributes into
 * private fields first. It then inflates the layout and stores the child views in public fields,
 * and only after that pushes colours, centring, title size and press-effect settings onto those
 * children. Each later setter updates its stored field and reapplies it to the children. A bottom
 * divider is added in code but starts hidden, and one over-scroll listener bound to this bar is
 * created once and returned on request.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.google.gson.internal.Styleables
import com.solmevia.weather.R

import java.util.ArrayList

import titlebarscroll.DefaultOverScrollListener

import com.solmevia.skydesign.overscroll.OnOverScrollListener

open class SkyTitleBar constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, R.style.SkyTitleBaseStyle) {

    /**
     * Views the caller has made visible through showNavigationButton or setPositiveButtonVisible.
     * It may hold duplicates, because each show call appends again.
     */
    private val managedViews = ArrayList<View?>()
    private var centerTitle: Boolean = false
    /**
     * Resolved colour values, not resource ids. Attributes can override them in init, and the
     * set...Color methods replace them later.
     */
    private var titleColor: Int = context.resources.getColor(R.color.sky_text_color_dn_primary)
    private var subTitleColor: Int = context.resources.getColor(R.color.sky_text_color_dn_secondary)
    private var actionTextColor: Int = context.resources.getColor(R.color.sky_common_color_dn_finish)
    /**
     * Pixel size for the title text view. It is applied only when both width and height are
     * non-zero.
     */
    private var titleWidth: Int = 0
    private var titleHeight: Int = 0
    /**
     * Press-effect flag and the image alphas for pressed and unpressed states. They are stored
     * here and copied onto each of the six button image views.
     */
    private var pressEffectEnabled: Boolean = true
    private var pressedAlpha: Float = 0.4f
    private var unPressedAlpha: Float = 1.0f

    /**
     * Child views found by id after inflation. Any of them stays null if the layout lacks that id,
     * which is why every use goes through a null-safe call.
     */
    var mTitleTextView: TextView? = null
    var mTitleImageContainer: FrameLayout? = null
    var mTitleImageView: ImageView? = null
    var mSubTitleTextView: TextView? = null
    var mTitleContainer: LinearLayout? = null
    var mNavigationButton: FrameLayout? = null
    var mNavigationButtonImg: SkyTouchAlphaImageView? = null
    var mNavigationExtendButton: FrameLayout? = null
    var mNavigationExtendButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveButton: FrameLayout? = null
    var mPositiveButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveExtendButton: FrameLayout? = null
    var mPositiveExtendButtonImg: SkyTouchAlphaImageView? = null
    var mNavigationActionButton: FrameLayout? = null
    var mNavigationActionButtonImg: SkyTouchAlphaImageView? = null
    var mPositiveActionButton: FrameLayout? = null
    var mPositiveActionButtonImg: SkyTouchAlphaImageView? = null
    var mBottomLine: View? = null

    val navigationActionButton: FrameLayout? get() = mNavigationActionButton
    val navigationActionButtonImg: SkyTouchAlphaImageView? get() = mNavigationActionButtonImg

    /**
     * Only stored by setInitY, and never read by the methods shown here.
     */
    var mInitY: Float = 0f

    var mNavigationActionTextView: TextView? = null
    var mPositiveActionTextView: TextView? = null

    /**
     * Built once from this bar and returned by getDefaultOverScrollListener, so every caller gets
     * the same instance.
     */
    private val overScrollHelper: OnOverScrollListener

    init {

        this.overScrollHelper = DefaultOverScrollListener(this)

        // With no attrs, the three colours keep their resource defaults.
        if (attrs != null) {
            // The array must be recycled, which happens below once all values have been read.
            val typedArray = context.obtainStyledAttributes(attrs, Styleables.SKY_TITLE_BAR)
            this.centerTitle = typedArray.getBoolean(R.styleable.SkyTitleBar_titleBarCenterTitle, false)
            this.titleColor = typedArray.getColor(R.styleable.SkyTitleBar_titleBarTitleColor, context.resources.getColor(R.color.sky_text_color_dn_primary))
            this.subTitleColor = typedArray.getColor(R.styleable.SkyTitleBar_titleBarSubTitleColor, context.resources.getColor(R.color.sky_text_color_dn_secondary))
            this.actionTextColor = typedArray.getColor(R.styleable.SkyTitleBar_titleBarActionTextColor, context.resources.getColor(R.color.sky_common_color_dn_finish))
            // getDimensionPixelOffset truncates the dimension to whole pixels, and a missing
            // attribute gives 0, which disables the custom title size.
            this.titleWidth = typedArray.getDimensionPixelOffset(R.styleable.SkyTitleBar_titleBarTitleWidth, 0)
            this.titleHeight = typedArray.getDimensionPixelOffset(R.styleable.SkyTitleBar_titleBarTitleHeight, 0)

            this.pressEffectEnabled = typedArray.getBoolean(R.styleable.SkyTitleBar_titleBarPressEffectEnable, true)
            this.pressedAlpha = typedArray.getFloat(R.styleable.SkyTitleBar_titleBarPressedAlpha, 0.4f)
            this.unPressedAlpha = typedArray.getFloat(R.styleable.SkyTitleBar_titleBarUnPressedAlpha, 1.0f)

            // With attrs present, each value falls back to the same default used by the field
            // initialisers, so a missing attribute keeps the default.
            typedArray.recycle()
        }
        // Because attachToRoot is true, the returned view is this bar itself, and the lookups
        // below search the inflated children inside it.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_sky_title_bar, this, true)

        // Each cast is nullable, so a missing id gives null. A view of a different type under the
        // same id would throw ClassCastException.
        this.mTitleTextView = root?.findViewById(R.id.title_bar_title) as TextView?
        this.mTitleImageContainer = root?.findViewById(R.id.title_image_container) as FrameLayout?
        this.mTitleImageView = root?.findViewById(R.id.title_image_view) as ImageView?
        this.mSubTitleTextView = root?.findViewById(R.id.title_bar_sub_title) as TextView?
        this.mTitleContainer = root?.findViewById(R.id.title_container) as LinearLayout?

        this.mNavigationButton = root?.findViewById(R.id.navigation_view) as FrameLayout?
        this.mNavigationButtonImg = root?.findViewById(R.id.navigation_view_img) as SkyTouchAlphaImageView?
        this.mNavigationExtendButton = root?.findViewById(R.id.navigation_extend_view) as FrameLayout?
        this.mNavigationExtendButtonImg = root?.findViewById(R.id.navigation_extend_view_img) as SkyTouchAlphaImageView?

        this.mPositiveButton = root?.findViewById(R.id.positive_view) as FrameLayout?
        this.mPositiveButtonImg = root?.findViewById(R.id.positive_view_img) as SkyTouchAlphaImageView?
        this.mPositiveExtendButton = root?.findViewById(R.id.positive_extend_view) as FrameLayout?
        this.mPositiveExtendButtonImg = root?.findViewById(R.id.positive_extend_view_img) as SkyTouchAlphaImageView?

        this.mNavigationActionButton = root?.findViewById(R.id.navigation_action_button) as FrameLayout?
        this.mNavigationActionButtonImg = root?.findViewById(R.id.navigation_action_button_img) as SkyTouchAlphaImageView?
        this.mPositiveActionButton = root?.findViewById(R.id.positive_action_button) as FrameLayout?
        this.mPositiveActionButtonImg = root?.findViewById(R.id.positive_action_button_img) as SkyTouchAlphaImageView?
        this.mNavigationActionTextView = root?.findViewById(R.id.navigation_action_tv) as TextView?
        this.mPositiveActionTextView = root?.findViewById(R.id.positive_action_tv) as TextView?

        this.mTitleTextView?.setTextColor(this.titleColor)
        // The colours are applied only after the lookups, so they use the values read from
        // attributes.
        this.mSubTitleTextView?.setTextColor(this.subTitleColor)
        this.mNavigationActionTextView?.setTextColor(this.actionTextColor)
        this.mPositiveActionTextView?.setTextColor(this.actionTextColor)

        // The flag can come only from attributes at this point, and applyCenterLayout sets it
        // again when called later.
        if (this.centerTitle) {
            applyCenterLayout()
        }

        // Both sizes must be non-zero. For example, width 200 with height 0 leaves the layout's
        // own title size untouched.
        if (this.titleWidth != 0 && this.titleHeight != 0) {
            var layoutParams: ViewGroup.LayoutParams? = null
            if (this.mTitleTextView != null) {
                layoutParams = this.mTitleTextView!!.layoutParams
            }
            if (layoutParams != null) {
                layoutParams.width = this.titleWidth
            }
            if (layoutParams != null) {
                layoutParams.height = this.titleHeight
            }
            if (this.mTitleTextView != null) {
                this.mTitleTextView!!.setLayoutParams(layoutParams)
            }
        }


        // 底部分割线
        this.mBottomLine = View(context).apply {
            // The divider is a plain view coloured from a resource and sized by the bottom-line
            // dimension below.
            setBackgroundColor(context.resources.getColor(R.color.sky_control_color_dn_alpha3))
        }

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.title_bar_bottom_line_height))
        params.gravity = Gravity.BOTTOM
        // The divider is added after inflation, so it is drawn above the inflated children and
        // sits at the bottom edge.
        addView(mBottomLine, params)
        // The divider stays hidden until a caller changes the visibility of the public mBottomLine
        // field.
        this.mBottomLine?.visibility = View.GONE


        // These calls run last because they push the stored values onto the button images, which
        // exist only after the lookups above.
        this.setButtonPressEffectEnable(this.pressEffectEnabled)
        this.setButtonPressAlpha(this.pressedAlpha)
        this.setButtonUnPressAlpha(this.unPressedAlpha)
    }

    open fun setSubTitleText(@StringRes resId: Int) {
        this.mSubTitleTextView?.setText(resId)
    }

    open fun setTitleText(@StringRes resId: Int) {
        this.mTitleTextView?.setText(resId)
    }

    open fun setSubTitleText(title: CharSequence) {
        this.mSubTitleTextView?.setText(title)
    }

    open fun setTitleText(title: CharSequence) {
        this.mTitleTextView?.setText(title)
    }


    /**
     * A null icon keeps the current image, and a null listener removes any previous click
     * listener.
     */
    fun setNavigationIconAndListener(@DrawableRes iconResId: Int?, listener: View.OnClickListener?) {
        if (iconResId != null) {
            this.mNavigationButtonImg?.setImageResource(iconResId)
        }
        this.mNavigationButton?.setOnClickListener(listener)
    }


    /**
     * Replaces the container's layout params with wrap-content width and the default title-bar
     * height. CENTER_IN_PARENT is a RelativeLayout rule, so it is honoured only under a
     * RelativeLayout parent.
     */
    fun applyCenterLayout() {
        this.centerTitle = true
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                context.resources.getDimensionPixelSize(R.dimen.title_bar_default_height))
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        this.mTitleContainer?.setLayoutParams(lp)
        requestLayout()

    }

    /**
     * Each call appends the button to managedViews again, so repeated calls leave duplicates.
     */
    fun showNavigationButton() {
        val list = this.managedViews
        this.mNavigationButton?.visibility = View.VISIBLE
        list.add(this.mNavigationButton)
    }

    /**
     * Hiding uses GONE, so the button frees its space, and remove drops only one occurrence from
     * managedViews.
     */
    fun setPositiveButtonVisible(visible: Boolean) {
        val list = this.managedViews
        if (visible) {
            this.mPositiveButton?.visibility = View.VISIBLE
            list.add(this.mPositiveButton)
        } else {
            this.mPositiveButton?.visibility = View.GONE
            list.remove(this.mPositiveButton)
        }
    }

    fun getDefaultOverScrollListener(): OnOverScrollListener {
        return this.overScrollHelper
    }

    // 避免上层重写
    public final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * The value is stored and then copied onto each of the six button images that were found.
     * Images absent from the layout are skipped.
     */
    open fun setButtonPressAlpha(alpha: Float) {
        this.pressedAlpha = alpha
        if (this.mNavigationButtonImg != null) {
            this.mNavigationButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
        if (this.mNavigationExtendButtonImg != null) {
            this.mNavigationExtendButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
        if (this.mPositiveButtonImg != null) {
            this.mPositiveButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
        if (this.mPositiveExtendButtonImg != null) {
            this.mPositiveExtendButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
        if (this.mNavigationActionButtonImg != null) {
            this.mNavigationActionButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
        if (this.mPositiveActionButtonImg != null) {
            this.mPositiveActionButtonImg?.setPressedAlpha(this.pressedAlpha)
        }
    }

    /**
     * Enables or disables the press effect on all six button images in the same way as the alpha
     * setters.
     */
    open fun setButtonPressEffectEnable(enable: Boolean) {
        this.pressEffectEnabled = enable
        if (this.mNavigationButtonImg != null) {
            this.mNavigationButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
        if (this.mNavigationExtendButtonImg != null) {
            this.mNavigationExtendButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
        if (this.mPositiveButtonImg != null) {
            this.mPositiveButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
        if (this.mPositiveExtendButtonImg != null) {
            this.mPositiveExtendButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
        if (this.mNavigationActionButtonImg != null) {
            this.mNavigationActionButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
        if (this.mPositiveActionButtonImg != null) {
            this.mPositiveActionButtonImg?.setPressEffectEnable(this.pressEffectEnabled)
        }
    }

    /**
     * The value is stored, so later calls to the other setters leave it unchanged.
     */
    open fun setButtonUnPressAlpha(alpha: Float) {
        this.unPressedAlpha = alpha
        if (this.mNavigationButtonImg != null) {
            this.mNavigationButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
        if (this.mNavigationExtendButtonImg != null) {
            this.mNavigationExtendButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
        if (this.mPositiveButtonImg != null) {
            this.mPositiveButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
        if (this.mPositiveExtendButtonImg != null) {
            this.mPositiveExtendButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
        if (this.mNavigationActionButtonImg != null) {
            this.mNavigationActionButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
        if (this.mPositiveActionButtonImg != null) {
            this.mPositiveActionButtonImg?.setUnPressedAlpha(this.unPressedAlpha)
        }
    }

    /**
     * Takes a colour resource, resolves it once, and applies it to both action text views.
     */
    open fun setEditTextViewColor(@ColorRes colorResId: Int) {
        this.actionTextColor = context.resources.getColor(colorResId)
        this.mNavigationActionTextView?.setTextColor(this.actionTextColor)
        this.mPositiveActionTextView?.setTextColor(this.actionTextColor)
    }

    fun setInitY(initY: Float) {
        this.mInitY = initY
    }

    /**
     * Only the image alpha changes: 1 when clickable and 0.2 when not. A later setOnClickListener
     * with a listener on the container makes it clickable again.
     */
    open fun setPositiveActionButtonClickable(clickable: Boolean) {
        this.mPositiveActionButton?.isClickable = clickable
        if (clickable) {
            this.mPositiveActionButtonImg?.alpha = 1f
        } else {
            this.mPositiveActionButtonImg?.alpha = 0.2f
        }
    }

    /**
     * Resolves the resource to a colour, keeps it, and applies it to the subtitle.
     */
    open fun setSubTitleColor(@ColorRes colorResId: Int) {
        this.subTitleColor = context.resources.getColor(colorResId)
        this.mSubTitleTextView?.setTextColor(this.subTitleColor)
    }

    /**
     * Switches between two text appearance styles. If the chosen style defines a text colour, that
     * colour replaces the one set by setTitleColor.
     */
    open fun setTitleBig(big: Boolean) {
        if (big) {
            this.mTitleTextView?.setTextAppearance(R.style.TextAppearance_SolmeVia_Main_Title)
        } else {
            this.mTitleTextView?.setTextAppearance(R.style.TextAppearance_SolmeVia_Secondary_Title)
        }
    }

    /**
     * Resolves the resource to a colour, keeps it, and applies it to the title.
     */
    open fun setTitleColor(@ColorRes colorResId: Int) {
        this.titleColor = context.resources.getColor(colorResId)
        this.mTitleTextView?.setTextColor(this.titleColor)
    }

    open fun setTitleEllipsize(where: TextUtils.TruncateAt) {
        this.mTitleTextView?.ellipsize = where
    }

    /**
     * maxWidth is in pixels.
     */
    open fun setTitleMaxWidth(maxWidth: Int) {
        this.mTitleTextView?.maxWidth = maxWidth
    }
}
