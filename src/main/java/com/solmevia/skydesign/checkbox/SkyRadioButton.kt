/*
 * Radio button that hides the standard button graphic and shows a selector icon as a compound
 * drawable beside its text. The constructor reads the icon and its side from XML, falling back to
 * a bundled selector on the right. setIcon places the icon according to the side code. The public
 * setters replace the icon or move it, then reapply it. Disabling the view dims it.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.solmevia.weather.R

class SkyRadioButton(context: Context, attrs: AttributeSet?) :
    AppCompatRadioButton(context, attrs) {

    private var radioIcon: Drawable? = null
    private var iconLocation = 2 // right

    private val defaultIcon: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.sky_selector_radio_button)
    }

    init {
        // With the button drawable and the background removed, the compound icon is the visual
        // state indicator.
        setButtonDrawable(null)
        setBackgroundColor(Color.TRANSPARENT)
        context.obtainStyledAttributes(attrs, R.styleable.SkyRadioButton).also {
            radioIcon = it.getDrawable(R.styleable.SkyRadioButton_skyRadioIcon)
            // The icon side defaults to 2 (right).
            iconLocation = it.getInt(R.styleable.SkyRadioButton_skyRadioIconLocation, 2)
            it.recycle()
        }
        setIcon(radioIcon ?: defaultIcon)
    }

    private fun setIcon(icon: Drawable?) {
        // Side codes are 0 left, 1 top, 2 right and 3 bottom, and any other value falls to the
        // right.
        when (iconLocation) {
            0 -> setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null) //left
            1 -> setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null) //top
            3 -> setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon) // bottom
            else -> setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null) // right
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setAlpha(if (enabled) 1f else 0.3f)
    }

    fun setRadioIcon(@DrawableRes id: Int) {
        // An id that doesn't resolve makes getDrawable throw instead of falling back to the
        // default icon.
        radioIcon = resources.getDrawable(id, null)
        setIcon(radioIcon)
    }

    fun setRadioIconLocation(location: Int) {
        iconLocation = location
        // When no icon was set, the default is reapplied, so a side change still shows.
        setIcon(radioIcon ?: defaultIcon)
    }
}
