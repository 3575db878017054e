/*
 * Inflates a fixed template into itself and keeps references to three of its views. Its two
 * methods only change those views.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.solmevia.skydesign.titlebar.SkyTitleBar
import com.solmevia.weather.R

/**
 * The bottom panel's frame, top to bottom: the drag handle, a title bar (hidden until a caller
 * shows it) and the container that holds the panel's content.
 */
class SkyBottomPanelTemplateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val dragHandle: View
    /**
     * Nullable, so a template without a title bar is allowed. setTitleName then does nothing.
     */
    val titleBar: SkyTitleBar?
    val container: ViewGroup?

    init {
        // Set before inflating so the template's children stack vertically.
        orientation = VERTICAL
        // attachToRoot is true, so the template's views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.sky_bottom_panel_template, this, true)
        // Declared non-null, so construction fails if the template lacks this id.
        dragHandle = findViewById(R.id.skyBottomPanelDragHandle)
        titleBar = findViewById(R.id.skyBottomPanelTitleBar)
        container = findViewById(R.id.skyBottomPanelContainer)
    }

    fun setDragVisibility(visible: Boolean) {
        // GONE frees the handle's height, so the views below it move up.
        dragHandle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitleName(@StringRes resId: Int) {
        titleBar?.setTitleText(resId)
    }
}
