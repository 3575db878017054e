/*
 * Paints the whole view with a vertical gradient that goes from the sky background colour at the
 * top to transparent 280 pixels down. CLAMP leaves everything below 280 px fully transparent.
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

class TopMaskView(context: Context, attributeSet: AttributeSet?):View(context,attributeSet){

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The colour order is the reverse of the bottom mask. The span is fixed in pixels rather
        // than scaled to the view, so a 200 px view never reaches full transparency.
        val linearGradient = LinearGradient(0f, 0f, 0f, 280f, intArrayOf(
            context.getColor(R.color.sky_bg_color_dn_mid2),Color.TRANSPARENT
        ), null, Shader.TileMode.CLAMP)

        val paint = Paint().apply {
            shader = linearGradient
        }

        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
