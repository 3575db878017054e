/*
 * Draws an air-quality scale: a fixed-size bar bitmap, with a small indicator bitmap centered
 * horizontally at a position taken from level. Both bitmaps are made from drawables on first use
 * and then reused. Setting level does not redraw the view by itself, so a change shows only on the
 * next draw.
 */
package com.solmevia.weather.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.solmevia.weather.R

class AirQualityView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val barBitmap: Bitmap? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.air_quality_bar, null)?.toBitmap(
            resources.getDimensionPixelOffset(R.dimen.air_quality_bar_width),
            resources.getDimensionPixelOffset(R.dimen.air_quality_bar_height)
        )
    }
    private val indicatorBitmap: Bitmap? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.air_quality_bar_indicator, null)
            ?.toBitmap(
                resources.getDimensionPixelOffset(R.dimen.air_quality_indicator_size),
                resources.getDimensionPixelOffset(R.dimen.air_quality_indicator_size)
            )
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        isDither = true
    }

    /**
     * Read on the 0..450 scale used in onDraw; values outside that range put the indicator past
     * the bar's edges.
     */
    var level: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored and fixed dimension resources are used. The indicator
        // position is scaled by the view width, not the bar bitmap width.
        setMeasuredDimension(
            resources.getDimensionPixelOffset(R.dimen.air_quality_view_width),
            resources.getDimensionPixelOffset(R.dimen.air_quality_view_height)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        barBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, paint)
        }
        // Scale the level (0..450) to a position on the bar and center the indicator there.
        val indicatorX = (level.toFloat() / 450 * width).toInt()
        indicatorBitmap?.let {
            // Example: with width 300 and level 150, indicatorX is 100, and the indicator's left
            // edge sits at 100 minus half its width.
            canvas.drawBitmap(it, indicatorX - it.width / 2f, 0f, paint)
        }
    }
}
