/*
 * Chip text view with an optional close icon as its right compound drawable. setCloseIconEnable
 * installs or removes that icon, and setCloseClickListener stores the callback. onTouchEvent
 * treats touches over the icon's width at the right edge as close taps and fires the listener on
 * release. All other touches go to the inherited touch-effect handling. Close taps are detected
 * only when the flag, a listener and the icon are all present.
 */
package com.solmevia.skydesign.chips

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectTextView
import com.solmevia.weather.R

class SkyChips(context: Context, attrs: AttributeSet?) : SkyTouchEffectTextView(context, attrs) {
    private var closeIconEnabled: Boolean = false
    private var closeClickListener: View.OnClickListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // If any of the three is missing, every event takes the inherited path.
        if (!closeIconEnabled || closeClickListener == null || compoundDrawables[2] == null) {
            return super.onTouchEvent(event)
        }
        var consumed: Boolean
        // The hit area begins one icon width from the right edge, ignoring padding; for example, a
        // width of 200 with a 24 px icon gives 176.
        val drawableLeft = width - (compoundDrawables[2]?.intrinsicWidth ?: 0) - 0
        if (event.x > drawableLeft && event.x < width) {
            consumed = true
            if (event.action == MotionEvent.ACTION_DOWN) {
                isPressed = true
            } else if (event.action == MotionEvent.ACTION_UP) {
                isPressed = false
                closeClickListener?.onClick(this)
            } else {
                consumed = super.onTouchEvent(event)
            }
        } else {
            consumed = super.onTouchEvent(event)
        }
        return consumed
    }

    /**
     * 设置关闭按钮的点击事件[l]
     * */
    fun setCloseClickListener(l: View.OnClickListener?) {
        closeClickListener = l
    }

    /**
     * 设置关闭按钮是够开启[enable]
     * */
    fun setCloseIconEnable(enable: Boolean) {
        closeIconEnabled = enable
        // Enabled, the right drawable is the close icon (the one set in XML, else the default one).
        val closeIcon = if (enable) compoundDrawables[2] ?: ContextCompat.getDrawable(context, R.drawable.sky_base_icon_close)
            ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) } else null
        // Disabling clears the right drawable and keeps the other three sides.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], closeIcon, compoundDrawables[3])
    }
}
