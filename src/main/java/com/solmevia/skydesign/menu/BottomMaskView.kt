/*
 * Paints the whole view with a vertical gradient that goes from transparent at the top to the sky
 * background colour. It reaches full colour 110 pixels down, and CLAMP keeps everything below that
 * solid.
 */
package com.solmevia.skydesign.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.solmevia.weather.R

class BottomMaskView(context: Context, attributeSet: AttributeSet?):View(context,attributeSet){

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The gradient and paint are rebuilt on every draw. The fixed 0 to 110 span ignores the
        // view's height, so a 300 px tall view is opaque over its lower 190 px.
        val linearGradient = LinearGradient(0f, 0f, 0f, 110f, intArrayOf(
            Color.TRANSPARENT, context.getColor(R.color.sky_bg_color_dn_mid2)
        ), null, Shader.TileMode.CLAMP)

        val paint = Paint().apply {
            shader = linearGradient
        }

        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
