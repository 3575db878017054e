/*
 * Contract for drawing a view with round edges. After loadAttributes has read the view's
 * attributes, onSizeChanged follows each resize, applyClip runs before the view draws, and
 * drawShape strokes the outline afterwards. The setters change radii and stroke between draws.
 */
package app.ui.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * One outline of a round view (corner radii or a path mask): reads the SkyRoundCircleView
 * attributes, clips the canvas before the view draws and strokes the outline after it.
 */
interface RadiusHolder {
    fun loadAttributes(context: Context, attrs: AttributeSet?)
    fun applyClip(canvas: Canvas, width: Int, height: Int)
    fun drawShape(canvas: Canvas)
    fun onSizeChanged(width: Int, height: Int)
    /**
     * Corners go clockwise from top-left.
     */
    fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float)
    fun setRadius(radius: Float)
    fun setTopLeftRadius(radius: Float)
    fun setTopRightRadius(radius: Float)
    fun setBottomLeftRadius(radius: Float)
    fun setBottomRightRadius(radius: Float)
    fun setStrokeColor(strokeColor: Int)
    fun setStrokeWidth(strokeWidth: Int)
}
