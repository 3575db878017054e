/*
 * Lets a host view clip itself to, and draw, one of two shape objects built from its XML
 * attributes in init: a path mask or a rounded rectangle. After init, currentShape always points
 * at one of the two, and setType switches between them. Size, stroke and radius setters also
 * update the shape that is not current, so it is ready when switched to. The host calls init
 * first, then setSize whenever its size changes, then drawShape to clip and draw to paint.
 */
package round.view

import app.ui.round.RadiusHolder
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.ui.shape.PathMaskShape
import app.ui.shape.RoundedCornerCutout
import app.ui.shape.RoundedCornerShape
import com.solmevia.weather.R
import com.solmevia.skydesign.round.layout.policy.RoundCircleType

class RoundCircleHelper {
    /**
     * Set by init; setType does nothing while this is null.
     */
    var view: View? = null

    var currentShape: RadiusHolder? = null
    var rectShape: RadiusHolder? = null
    var pathShape: PathMaskShape? = null

    /**
     * Last size given to setSize, passed on to applyClip and onSizeChanged; 0 until setSize is
     * called.
     */
    var width: Int = 0
    var height: Int = 0

    fun init(context: Context, view: View, attrs: AttributeSet?) {
        // A ViewGroup with no background skips its own drawing by default; clearing that flag lets
        // the draw pass reach this helper.
        if (view is ViewGroup && view.background == null) {
            view.setWillNotDraw(false)
        }
        this.view = view

        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SkyRoundCircleView)
        // SkyRoundCircleView 中的属性下标
        val typeValue: Int = ta.getInt(11, 0)

        pathShape = PathMaskShape().apply { loadAttributes(context, attrs) }

        // Attribute index 8 picks the cutout or the plain rounded-corner variant for the rect
        // slot; both load from the same attrs.
        if (ta.getBoolean(8, false)) {
            RoundedCornerCutout()
        } else {
            RoundedCornerShape()
        }.apply {
            loadAttributes(context, attrs)
            rectShape = this
        }

        if (typeValue == RoundCircleType.PATH_STRING.value) {
            currentShape = pathShape
        } else {
            currentShape = rectShape
        }
        // Recycled only after both reads; the TypedArray must not be used after this.
        ta.recycle()
    }


    /**
     * Re-sends the stored size to the newly chosen shape so it matches the view before invalidate
     * redraws it.
     */
    fun setType(roundCircleType: RoundCircleType) {
        view?.apply {
            if (roundCircleType == RoundCircleType.PATH_STRING) {
                currentShape = pathShape
            } else {
                currentShape = rectShape
            }
            currentShape?.onSizeChanged(width, height)
            invalidate()
        }
    }


    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        currentShape?.onSizeChanged(width, height)
        pathShape?.onSizeChanged(width, height)
        rectShape?.onSizeChanged(width, height)
    }

    fun draw(canvas: Canvas) {
        currentShape?.drawShape(canvas)
    }


    fun drawShape(canvas: Canvas) {
        currentShape?.applyClip(canvas, width, height)
    }


    /**
     * rectShape gets the corner radii even while the path shape is current, so switching back
     * keeps the radius; the path shape only sees setRadius while it is current.
     */
    fun setRadius(value: Float) {
        currentShape?.apply {
            setRadius(value)
            setCornerRadii(value, value, value, value)
        }
        rectShape?.setCornerRadii(value, value, value, value)
        view?.invalidate()
    }

    /**
     * The parameter shadows the field, hence this.width for the stored size; each shape reruns
     * onSizeChanged so it recalculates with the new stroke.
     */
    fun setStrokeWidth(width: Int) {
        currentShape?.setStrokeWidth(width)
        currentShape?.onSizeChanged(this.width, height)

        pathShape?.setStrokeWidth(width)
        pathShape?.onSizeChanged(this.width,height)

        rectShape?.setStrokeWidth(width)
        rectShape?.onSizeChanged(this.width,height)
        view?.invalidate()
    }

    fun setStrokeColor(color: Int) {
        currentShape?.setStrokeColor(color)
        currentShape?.onSizeChanged(width, height)

        rectShape?.setStrokeColor(color)
        rectShape?.onSizeChanged(width, height)

        pathShape?.setStrokeColor(color)
        pathShape?.onSizeChanged(width, height)

        view?.invalidate()
    }

    /**
     * Corner setters reach the path shape only while it is current; rectShape is always updated.
     */
    fun setTopLeftRadius(value: Float) {
        currentShape?.setTopLeftRadius(value)
        rectShape?.setTopLeftRadius(value)
        view?.invalidate()
    }

    fun setTopRightRadius(value: Float) {
        currentShape?.setTopRightRadius(value)
        rectShape?.setTopRightRadius(value)
        view?.invalidate()
    }

    fun setBottomLeftRadius(value: Float) {
        currentShape?.setBottomLeftRadius(value)
        rectShape?.setBottomLeftRadius(value)
        view?.invalidate()
    }

    fun setBottomRightRadius(value: Float) {
        currentShape?.setBottomRightRadius(value)
        rectShape?.setBottomRightRadius(value)
        view?.invalidate()
    }

}
