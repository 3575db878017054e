/*
 * Finds its three buttons by id once inflated. Callers set the three texts and then call
 * refreshButtons to apply them. setForceVertical switches between a column and a row of equal
 * widths.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.solmevia.skydesign.textbutton.SkyTextButton
import com.solmevia.weather.R

/**
 * The dialog's button row (neutral, negative, positive): shows the buttons that have a text, side by
 * side or stacked.
 */
class SkyDialogButtonLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Only refreshButtons reads these, so setting one alone changes nothing on screen.
     */
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    var neutralText: CharSequence? = null

    var positiveBtn: SkyTextButton? = null
        private set
    var negativeBtn: SkyTextButton? = null
        private set
    var neutralBtn: SkyTextButton? = null
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Null when the inflated layout lacks that id; every later use checks for null.
        positiveBtn = findViewById(R.id.dialogPositiveButton)
        negativeBtn = findViewById(R.id.dialogNegativeButton)
        neutralBtn = findViewById(R.id.dialogNeutralButton)
    }

    /** Puts the texts on the buttons; a button without text is hidden, and the row when all are. */
    fun refreshButtons() {
        showButton(positiveBtn, positiveText)
        showButton(negativeBtn, negativeText)
        showButton(neutralBtn, neutralText)
        // Tests the texts, not the buttons, so a text with no matching button still keeps the row
        // shown.
        visibility = if (positiveText == null && negativeText == null && neutralText == null) GONE else VISIBLE
    }

    fun setForceVertical(vertical: Boolean) {
        orientation = if (vertical) VERTICAL else HORIZONTAL
        // Resets the params of every child, not only the three buttons.
        for (i in 0 until childCount) {
            getChildAt(i).layoutParams = if (vertical) {
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else {
                // Width 0 with weight 1 splits the row among the visible children: three buttons
                // take a third each, two take half.
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
        }
    }

    private fun showButton(button: SkyTextButton?, text: CharSequence?) {
        button ?: return
        button.text = text
        button.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
