/*
 * Toolbar that returns false from onTouchEvent, so it never consumes a touch and the event goes
 * back up to its parent views.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

class SkyPlaceHolderToolBar(context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
