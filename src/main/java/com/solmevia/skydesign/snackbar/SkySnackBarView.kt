/*
 * Inflates the snackbar layout into this LinearLayout, keeps references to its parts, and answers
 * SnackBarListener callbacks by fading the content panel in or out; value and height updates are
 * ignored.
 */
package com.solmevia.skydesign.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solmevia.weather.R
import snackbar.SnackBarListener

class SkySnackBarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0),
    SnackBarListener {
    lateinit var layout: View
    lateinit var tvMessage: TextView
    lateinit var tvClick: TextView
    lateinit var content: ConstraintLayout
    lateinit var customPanel: FrameLayout

    init {
        // With this as root the layout is attached and the root itself is returned, so view and
        // layout both refer to this bar.
        val view = inflate(context, R.layout.layout_item_sky_snackbar, this)
        layout = this
        tvMessage = view.findViewById(R.id.tvMessage)
        tvClick = view.findViewById(R.id.tvClick)
        content = view.findViewById(R.id.content)
        customPanel = view.findViewById(R.id.customPanel)
    }

    /** Fades the content in as the bar slides in. */
    override fun animateContentIn(delay: Int, duration: Int) {
        // Alpha is reset first so the fade always starts from fully hidden, even after an
        // interrupted fade-out; delay and duration are taken as milliseconds.
        content.alpha = 0f
        content.animate().alpha(1f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }

    /** Fades the content out as the bar slides out. */
    override fun animateContentOut(delay: Int, duration: Int) {
        content.alpha = 1f
        content.animate().alpha(0f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }

    override fun onValueChanged(value: Int) {

    }

    override fun onHeightChanged(oldHeight: Int, newHeight: Int) {

    }
}
