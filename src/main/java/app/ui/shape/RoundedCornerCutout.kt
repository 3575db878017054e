/*
 * Rounds a view's corners by erasing rather than clipping. applyClip opens an offscreen layer over
 * the view bounds and the view's content is drawn into it. drawShape can then stroke the outline,
 * erases every pixel of the layer outside shellPath with a DST_OUT fill of visiblePath, and
 * restores the layer onto the canvas. Each applyClip call must be matched by one drawShape call,
 * because only the restore there balances the saveLayer. The three paths are rebuilt from the
 * current radii and bounds whenever a radius, the stroke width or the size changes.
 */
package app.ui.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.bumptech.glide.manager.BaseCoreServiceManager
import com.solmevia.weather.R
import app.ui.round.RadiusHolder
import kotlin.math.min

class RoundedCornerCutout : RadiusHolder {

    private var radius: Float = 0f
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var strokeWidth: Float = 0f
    private var strokeColor: Int = 0
    private val strokePaint = Paint()
    private val shellBounds = RectF()
    private val shellPath = Path()
    /**
     * holePath and shellPath receive identical geometry: holePath is stroked, while shellPath is
     * subtracted to form visiblePath.
     */
    private val holePath = Path()
    private val visiblePath = Path()
    private val clearPaint = Paint()
    /**
     * DST_OUT keeps the layer's pixels only where the source is transparent, so filling a path
     * with it clears the layer under that path.
     */
    private val dstOutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    override fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkyRoundCircleView)
        radius = typedArray.getDimension(7, 0f)
        topLeftRadius = typedArray.getDimension(12, 0f)
        topRightRadius = typedArray.getDimension(13, 0f)
        bottomRightRadius = typedArray.getDimension(1, 0f)
        bottomLeftRadius = typedArray.getDimension(0, 0f)
        strokeColor = typedArray.getColor(9, strokeColor)
        strokeWidth = typedArray.getDimension(10, 0f)
        typedArray.recycle()
    }

    override fun applyClip(canvas: Canvas, width: Int, height: Int) {
        // The layer covers exactly the view bounds and stays open until drawShape calls restore.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
    }

    override fun drawShape(canvas: Canvas) {
        val drawFilter = canvas.drawFilter
        if (strokeWidth > 0f) {
            strokePaint.reset()
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidth * 2
            strokePaint.color = strokeColor
            // Drawn onto the layer before the erase, so any part of the stroke that falls in the
            // erased regions is cleared along with the content.
            canvas.drawPath(holePath, strokePaint)
            // Until the end of this method the filter sets the anti-alias flag on paints drawn to
            // this canvas.
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG)
        }
        if (radius >= 0f || topLeftRadius >= 0f || topRightRadius >= 0f || bottomLeftRadius >= 0f || bottomRightRadius >= 0f) {
            clearPaint.reset()
            clearPaint.isAntiAlias = true
            clearPaint.xfermode = dstOutMode
            clearPaint.style = Paint.Style.FILL
            canvas.drawPath(visiblePath, clearPaint)
            clearPaint.xfermode = null
        }
        // Pops the layer opened by applyClip and composites the erased result onto the canvas
        // below.
        canvas.restore()
        // The canvas is shared with what draws after this view, so it gets its own filter back.
        canvas.drawFilter = drawFilter
    }

    override fun onSizeChanged(width: Int, height: Int) {
        shellBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        rebuildPath()
    }

    private fun clampRadius(radius: Float): Float {
        // Before the first onSizeChanged the bounds are empty and radii pass through unclamped.
        // Afterwards each radius is capped at half the shorter side, so opposite corners cannot
        // overlap: 80 becomes 50 for a 200 by 100 view.
        if (shellBounds.width() <= 0 || shellBounds.height() <= 0) return radius
        val maxRadius = min(shellBounds.width(), shellBounds.height()) / 2
        return min(radius, maxRadius)
    }

    private fun rebuildPath() {
        visiblePath.reset()
        shellPath.reset()
        holePath.reset()
        // Any positive per-corner radius takes precedence over radius. The uniform radius is used
        // only when all four corners are zero or negative, and if it is not positive either, both
        // paths are plain rectangles.
        if (topLeftRadius > 0f || topRightRadius > 0f || bottomLeftRadius > 0f || bottomRightRadius > 0f) {
            val adjustedTopLeftRadius = clampRadius(topLeftRadius)
            val adjustedTopRightRadius = clampRadius(topRightRadius)
            val adjustedBottomLeftRadius = clampRadius(bottomLeftRadius)
            val adjustedBottomRightRadius = clampRadius(bottomRightRadius)
            BaseCoreServiceManager.addRoundRect(
                shellBounds,
                adjustedTopLeftRadius,
                adjustedTopRightRadius,
                adjustedBottomRightRadius,
                adjustedBottomLeftRadius,
                holePath
            )
            BaseCoreServiceManager.addRoundRect(
                shellBounds,
                adjustedTopLeftRadius,
                adjustedTopRightRadius,
                adjustedBottomRightRadius,
                adjustedBottomLeftRadius,
                shellPath
            )
        } else if (radius > 0f) {
            val adjustedRadius = clampRadius(radius)
            BaseCoreServiceManager.addRoundRect(shellBounds, adjustedRadius, holePath)
            BaseCoreServiceManager.addRoundRect(shellBounds, adjustedRadius, shellPath)
        } else {
            holePath.addRect(shellBounds, Path.Direction.CCW)
            shellPath.addRect(shellBounds, Path.Direction.CCW)
        }
        visiblePath.addRect(shellBounds, Path.Direction.CW)
        // Full bounds minus shellPath leaves just the areas outside the shape, which drawShape
        // erases.
        visiblePath.op(shellPath, Path.Op.DIFFERENCE)
    }

    override fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
        radius = 0f
        rebuildPath()
    }

    override fun setRadius(radius: Float) {
        this.radius = radius
        rebuildPath()
    }

    override fun setTopLeftRadius(radius: Float) {
        this.topLeftRadius = radius
        // Setting one corner zeroes the uniform radius. A later setRadius takes effect only while
        // all four corners are zero or negative.
        this.radius = 0f
        rebuildPath()
    }

    override fun setBottomRightRadius(radius: Float) {
        this.bottomRightRadius = radius
        this.radius = 0f
        rebuildPath()
    }

    override fun setBottomLeftRadius(radius: Float) {
        this.bottomLeftRadius = radius
        this.radius = 0f
        rebuildPath()
    }

    override fun setTopRightRadius(radius: Float) {
        this.topRightRadius = radius
        this.radius = 0f
        rebuildPath()
    }

    override fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    override fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        rebuildPath()
    }
}
