/*
 * AppBarLayout that drives a separately supplied SkyTitleBar between two modes. Mode 0 makes the
 * bar's background transparent, shows the common title and, when resizing is on, shrinks and
 * shifts the bar. Any other mode clears the background, shows the edit title and restores full
 * size at the header's y. Every forwarding call does nothing until setFloatTitleBar has been
 * called. Mode starts at 0 without the mode-0 changes ever being applied, because setMode acts
 * only on a change.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.solmevia.weather.R

class SkyTitleBarHeader @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    AppBarLayout(context, attributeSet) {

    /**
     * setMode treats 0 as the common state and every other value as the edit state.
     */
    private var mode = 0
    private var editTitle: String
    private var commonTitle: String
    /**
     * Stays null until setFloatTitleBar is called.
     */
    private var floatTitleBar: SkyTitleBar? = null

    /**
     * Whether mode switches also resize the float bar: mode 0 shrinks it to 0.5625 inside the
     * default bar height, mode 1 restores it.
     */
    var resizeFloatTitleBar: Boolean = true

    /**
     * Stores the title only. The bar shows it on the next switch into mode 0.
     */
    fun setCommonTitle(@StringRes resId: Int) {
        this.commonTitle = this.context.resources.getString(resId)
    }

    fun setEditTextViewColor(@ColorRes colorResId: Int) {
        floatTitleBar?.setEditTextViewColor(colorResId)
    }

    /**
     * Unlike the common title, the edit title is shown at once if the header is already in mode 1.
     */
    fun setEditTitle(@StringRes resId: Int) {
        editTitle = this.context.resources.getString(resId)
        if (mode == 1) {
            floatTitleBar?.setTitleText(editTitle)
        }
    }

    fun setCommonTitle(title: String) {
        commonTitle = title
    }

    fun setEditTitle(title: String) {
        editTitle = title
        if (mode == 1) {
            floatTitleBar?.setTitleText(editTitle)
        }
    }

    fun getMode(): Int {
        return mode
    }

    fun setTitleBarBackgroundColor(@ColorInt color: Int) {
        floatTitleBar?.setBackgroundColor(color)
    }

    fun setTitleBarBackgroundResource(@DrawableRes resId: Int) {
        floatTitleBar?.setBackgroundResource(resId)
    }

    fun setFloatTitleBar(skyTitleBar: SkyTitleBar) {
        this.floatTitleBar = skyTitleBar
    }

    /** Shows the title on the float bar at once, whatever the mode. */
    fun setHeaderTitle(@StringRes resId: Int) {
        floatTitleBar?.setTitleText(resId)
    }

    fun setHeaderTitle(title: CharSequence) {
        floatTitleBar?.setTitleText(title)
    }

    fun setPositiveActionButtonClickable(clickable: Boolean) {
        floatTitleBar?.setPositiveActionButtonClickable(clickable)
    }

    /**
     * Setting the current mode again does nothing, so the first setMode(0) after construction
     * leaves the bar untouched.
     */
    fun setMode(value: Int) {
        if (this.mode != value) {
            this.mode = value
            if (value == 0) {
                setTitleBarBackgroundResource(R.color.color_transparent)
                this.floatTitleBar?.setTitleText(commonTitle)

                if (resizeFloatTitleBar) {
                    // Shrink the floating title bar while keeping its image at full size
                    val scale = 0.5625f
                    this.floatTitleBar?.scaleX = scale
                    this.floatTitleBar?.scaleY = scale
                    // The image gets the inverse scale, about 1.778, which cancels the bar's
                    // 0.5625 scale so the image keeps its full size.
                    this.floatTitleBar?.mTitleImageView?.scaleX = 1 / scale
                    this.floatTitleBar?.mTitleImageView?.scaleY = 1 / scale

                    val defaultHeight =
                        this.context.resources.getDimensionPixelOffset(R.dimen.title_bar_default_height)
                    // Example: a default height of 168 px and a bar height of 200 px give (168 -
                    // 112.5) / 2 = 27.75. If the bar has not been laid out yet, its height is 0
                    // and y becomes half the default height.
                    val newY = (defaultHeight - (this.floatTitleBar?.height ?: 0) * scale) / 2
                    this.floatTitleBar?.y = newY

                    val layoutParams = this.floatTitleBar?.layoutParams as? CoordinatorLayout.LayoutParams
                    if (layoutParams != null) {
                        // Scales the start margin by 1 - 0.5625 = 0.4375, so a 48 px margin
                        // becomes 21 px after truncation.
                        layoutParams.leftMargin =
                            ((1 - scale) * this.context.resources.getDimensionPixelOffset(R.dimen.header_view_start_margin_left)).toInt()
                    }

                    this.floatTitleBar?.layoutParams = layoutParams
                }
            } else {
                // Colour int 0 is fully transparent.
                setTitleBarBackgroundColor(0)
                this.floatTitleBar?.setTitleText(editTitle)

                if (resizeFloatTitleBar) {
                    this.floatTitleBar?.alpha = 1.0f
                    this.floatTitleBar?.scaleX = 1.0f
                    this.floatTitleBar?.scaleY = 1.0f
                    this.floatTitleBar?.mTitleImageView?.scaleX = 1.0f
                    this.floatTitleBar?.mTitleImageView?.scaleY = 1.0f
                    // Aligns the restored bar with the header's current y.
                    val headerY = this.y
                    this.floatTitleBar?.y = headerY
                }
            }

        }
    }

    /**
     * The titles start empty until one of the title setters is called.
     */
    init {
        this.editTitle = ""
        this.commonTitle = ""
    }
}
