/*
 * An ImageView that hands rounding, type, stroke and size to a private RoundCircleHelper, and also
 * writes corner radii straight into the helper's shapes through setRadii. The helper is
 * initialised in the constructor, resized from onSizeChanged and wraps super.draw before and
 * after. The radius property goes through setRadii, while the per-corner properties and methods go
 * through the helper's own per-corner setters. So there are two paths to the same corners.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

/**
 * Unlike the layout classes, this one does not implement RoundCircleHost, so its radius methods
 * are plain members, not overrides.
 */
open class SkyRoundCircleImageView : AppCompatImageView {
    private val roundCircleViewImpl by lazy {
        RoundCircleHelper()
    }

    /**
     * Passes 0 as the default style attribute, so no theme image-view style is applied by this
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    // Only the setters take effect; the getters always report 0.

    var radius: Float
        get() {
            return 0f
        }
        set(value) {
            // Sets all four corners to one value, e.g. radius = 8f calls setRadii(8f, 8f, 8f, 8f).
            setRadii(value, value, value, value)
        }

    var topLeft: Float
        get() {
            return 0f
        }
        set(value) {
            setTopLeftRadius(value)
        }

    var topRight: Float
        get() {
            return 0f
        }
        set(value) {
            setTopRightRadius(value)
        }

    var bottomLeft: Float
        get() {
            return 0f
        }
        set(value) {
            setBottomLeftRadius(value)
        }

    var bottomRight: Float
        get() {
            return 0f
        }
        set(value) {
            setBottomRightRadius(value)
        }

    /**
     * Arguments run clockwise from top left, so bottomRight comes before bottomLeft, which differs
     * from the order of the properties above.
     */
    fun setRadii(
        topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float
    ) {
        // Both shapes are updated when present; a null shape is skipped silently rather than
        // failing.
        roundCircleViewImpl.currentShape?.apply {
            setCornerRadii(
                topLeft, topRight, bottomRight, bottomLeft
            )
        }

        roundCircleViewImpl.rectShape?.apply {
            setCornerRadii(
                topLeft, topRight, bottomRight, bottomLeft
            )
        }

        // Changing the shapes does not repaint by itself, so the helper's view is invalidated to
        // show the new radii; if that view is null, nothing is redrawn here.
        roundCircleViewImpl.view?.apply {
            invalidate()
        }
    }

    /**
     * The helper draws before the image content and again after it, so the second pass appears
     * above the image.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCircleViewImpl.setSize(w, h)
    }

    fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.setType(type)
    }

    /**
     * Each per-corner setter changes one corner through the helper; setRadii instead writes all
     * four corners to the shapes directly.
     */
    fun setTopLeftRadius(radius: Float) {
        roundCircleViewImpl.setTopLeftRadius(radius)
    }

    fun setTopRightRadius(radius: Float) {
        roundCircleViewImpl.setTopRightRadius(radius)
    }

    fun setBottomLeftRadius(radius: Float) {
        roundCircleViewImpl.setBottomLeftRadius(radius)
    }

    fun setBottomRightRadius(radius: Float) {
        roundCircleViewImpl.setBottomRightRadius(radius)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        roundCircleViewImpl.setStrokeWidth(strokeWidth)
    }

    fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }
}
