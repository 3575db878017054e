/*
 * Wraps one drawable as the single layer of a LayerDrawable and reports its intrinsic width and
 * height multiplied by separate factors, truncated toward zero.
 */
package com.solmevia.skydesign.checkbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class ScaledLayerDrawable(drawable: Drawable, scaleWidth: Float, scaleHeight: Float) :
    LayerDrawable(arrayOf<Drawable>(drawable)) {

    private var scaleX = scaleWidth
    private var scaleY = scaleHeight

    override fun getIntrinsicHeight(): Int {
        // Example: a 24 px tall layer with scaleY 1.5 reports 36.
        return (super.getIntrinsicHeight() * scaleY).toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return (super.getIntrinsicWidth() * scaleX).toInt()
    }
}
