/*
 * Clips a view to a vector path and can stroke its outline. loadAttributes reads the path data and
 * the width and height it was authored at. onSizeChanged parses that data and scales the path to
 * the view, then applyClip clips to the path and drawShape strokes along it. loadAttributes must
 * run before onSizeChanged, since maskPathData is lateinit.
 */
package app.ui.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.core.graphics.PathParser
import app.ui.round.RadiusHolder
import com.solmevia.weather.R

class PathMaskShape : RadiusHolder {

    private var maskPath: Path? = null
    private lateinit var maskPathData: String
    private var maskWidth = 0
    private var maskHeight = 0
    private var strokeWidth: Float = 0f
    private var strokeColor: Int = 0
    private val strokePaint = Paint()

    override fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkyRoundCircleView)
        var data = typedArray.getString(5)
        maskWidth = typedArray.getDimension(6, 0f).toInt()
        maskHeight = typedArray.getDimension(4, 0f).toInt()
        // With no path data, the fallback string resource is used with a 100 by 100 reference
        // size, replacing any width or height read above.
        if (data == null) {
            maskWidth = 100
            maskHeight = 100
            data = context.getString(R.string.sky_circle_icon_config_mask)
        }
        maskPathData = data
        strokeColor = typedArray.getColor(9, strokeColor)
        strokeWidth = typedArray.getDimension(10, 0f)
        typedArray.recycle()
    }

    override fun applyClip(canvas: Canvas, width: Int, height: Int) {
        maskPath?.let {
            canvas.clipPath(it)
        }
    }

    override fun drawShape(canvas: Canvas) {
        if (strokeWidth <= 0f) {
            return
        }
        val strokePaint = strokePaint
        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        // The stroke is centred on the path, so doubling the width puts strokeWidth on each side
        // of the outline.
        strokePaint.strokeWidth = strokeWidth * 2
        strokePaint.color = strokeColor
        maskPath?.let {
            canvas.drawPath(it, strokePaint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int) {
        maskPath = PathParser.createPathFromPathData(maskPathData)?.also { path ->
            // scale to view's size
            Matrix().also { matrix ->
                matrix.setScale(width.toFloat() / maskWidth, height.toFloat() / maskHeight)
                path.transform(matrix)
            }
        }
    }

    /**
     * Corner radii do not apply to a path mask, so these radius setters leave the shape unchanged.
     */
    override fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float) {}

    override fun setRadius(radius: Float) { }
    override fun setTopLeftRadius(radius: Float) { }
    override fun setBottomRightRadius(radius: Float) { }
    override fun setBottomLeftRadius(radius: Float) { }
    override fun setTopRightRadius(radius: Float) { }

    override fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    override fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
    }
}
