/*
 * Clips a view to a rounded rectangle and can stroke its outline. All radii feed a single path
 * that rebuildPath regenerates whenever a radius, the stroke width or the view size changes.
 * applyClip clips the canvas to that path and drawShape strokes it. Setting one corner does not
 * reset the uniform radius, which is simply ignored while any corner is positive.
 */
package app.ui.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.bumptech.glide.manager.BaseCoreServiceManager
import com.solmevia.weather.R
import app.ui.round.RadiusHolder
import kotlin.math.min

class RoundedCornerShape : RadiusHolder {

    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f

    private var radius: Float = 0f
    private var strokeWidth: Float = 0f
    private var strokeColor: Int = 0
    private val strokePaint = Paint()
    private val bounds = RectF()
    private val path = Path()

    override fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkyRoundCircleView)
        radius = typedArray.getDimension(7, 0f)
        topLeftRadius =
            typedArray.getDimension(12, 0f)
        topRightRadius =
            typedArray.getDimension(13, 0f)
        bottomRightRadius =
            typedArray.getDimension(1, 0f)
        bottomLeftRadius =
            typedArray.getDimension(0, 0f)
        strokeColor = typedArray.getColor(9, strokeColor)
        strokeWidth = typedArray.getDimension(10, 0f)
        typedArray.recycle()
    }

    override fun applyClip(canvas: Canvas, width: Int, height: Int) {
        // The clip stays in effect until the caller restores the canvas, since this class never
        // saves or restores it.
        canvas.clipPath(path)
    }

    override fun drawShape(canvas: Canvas) {
        if (strokeWidth <= 0f) {
            return
        }
        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        // The outline runs along the view's edge and a stroke is centred on it, so doubling the
        // width leaves a band of strokeWidth inside the bounds.
        strokePaint.strokeWidth = strokeWidth * 2
        strokePaint.color = strokeColor
        canvas.drawPath(path, strokePaint)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        rebuildPath()
    }

    private fun clampRadius(radius: Float): Float {
        // Empty bounds, before the first onSizeChanged, leave the radius unclamped. Otherwise it
        // is capped at half the shorter side: 120 becomes 40 for an 80 by 300 view.
        if (bounds.width() <= 0 || bounds.height() <= 0) return radius
        val maxRadius = min(bounds.width(), bounds.height()) / 2
        return min(radius, maxRadius)
    }

    private fun rebuildPath() {
        path.reset()
        // Any positive corner radius switches to per-corner mode, and the uniform radius is then
        // ignored. Otherwise the uniform radius is clamped and passed even when it is zero.
        if (topLeftRadius > 0f || topRightRadius > 0f || bottomLeftRadius > 0f || bottomRightRadius > 0f) {
            BaseCoreServiceManager.addRoundRect(
                bounds,
                clampRadius(topLeftRadius),
                clampRadius(topRightRadius),
                clampRadius(bottomRightRadius),
                clampRadius(bottomLeftRadius),
                path
            )
        } else {
            BaseCoreServiceManager.addRoundRect(bounds, clampRadius(radius), path)
        }
    }

    override fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomRightRadius = bottomRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        rebuildPath()
    }

    override fun setRadius(radius: Float) {
        this.radius = radius
        rebuildPath()
    }

    override fun setTopLeftRadius(radius: Float) {
        this.topLeftRadius = radius
        rebuildPath()
    }

    override fun setBottomRightRadius(radius: Float) {
        this.bottomRightRadius = radius
        rebuildPath()
    }

    override fun setBottomLeftRadius(radius: Float) {
        this.bottomLeftRadius = radius
        rebuildPath()
    }

    override fun setTopRightRadius(radius: Float) {
        this.topRightRadius = radius
        rebuildPath()
    }

    override fun setStrokeColor(strokeColor: Int) {
        // Only the color changes and the path does not depend on it, so no rebuild is needed.
        this.strokeColor = strokeColor
    }

    override fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        rebuildPath()
    }
}
