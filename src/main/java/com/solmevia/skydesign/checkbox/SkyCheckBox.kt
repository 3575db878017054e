/*
 * Check box whose button drawable is resized to pixel sizes given in XML. The constructor takes
 * the android:button drawable, or a bundled selector when none is set. It passes that drawable to
 * setButtonDrawable, which wraps it in ScaledLayerDrawable with factors that make its reported
 * size match the configured width and height. Disabling the view dims it.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.solmevia.weather.R

class SkyCheckBox(context: Context, attrs: AttributeSet) :
    AppCompatCheckBox(context, attrs) {
    private val checkButton: Drawable? by lazy {
        ContextCompat.getDrawable(this.context, R.drawable.sky_check_box_check_selector)
    }
    private var buttonWidth = 0
    private var buttonHeight = 0

    init {
        val buttonArray = this.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.button))
        val typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.SkyCheckBox)

        // -1 marks an unset size, because setButtonDrawable only scales a dimension when the value
        // is positive.
        buttonWidth = typedArray.getDimensionPixelOffset(R.styleable.SkyCheckBox_skyCheckBoxButtonWidth, -1)

        buttonHeight = typedArray.getDimensionPixelOffset(R.styleable.SkyCheckBox_skyCheckBoxButtonHeight, -1)
        val drawable = buttonArray.getDrawable(0) ?: checkButton
        // The drawable is first wrapped at scale 1, and setButtonDrawable then wraps that wrapper
        // again with the configured factors.
        setButtonDrawable(drawable?.let { ScaledLayerDrawable(it, 1f, 1f) })

        typedArray.recycle()
        buttonArray.recycle()
    }

    override fun setButtonDrawable(drawable: Drawable?) {
        var scaledDrawable: ScaledLayerDrawable? = null
        if (drawable != null) {
            val iw = drawable.intrinsicWidth
            // Example: a buttonWidth of 48 over a 24 px intrinsic width gives 2.0, so the wrapper
            // reports 48.
            val scaleWidth =if (buttonWidth > 0) buttonWidth.toFloat() / iw else 1f
            val ih = drawable.intrinsicHeight
            val scaleHeight = if (buttonHeight > 0) buttonHeight.toFloat() / ih else 1f
            scaledDrawable = ScaledLayerDrawable(drawable, scaleWidth, scaleHeight)
        }
        super.setButtonDrawable(scaledDrawable)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled check box is drawn at 30% opacity through the view alpha.
        alpha = if (enabled) 1f else 0.3f
    }
}
