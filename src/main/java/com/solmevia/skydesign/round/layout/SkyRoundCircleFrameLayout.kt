/*
 * A FrameLayout that delegates corner rounding, type, stroke and size tracking to a private
 * RoundCircleHelper. The helper receives the view and its attributes in init, the current size on
 * every onSizeChanged, and a canvas both before and after super.draw. The setters change no state
 * of their own and only forward to the helper.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

/**
 * The only constructor takes (context, attrs) and passes 0 for both the default style attribute
 * and the style resource, so no theme style is applied unless the XML names one.
 */
open class SkyRoundCircleFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs, 0, 0
), RoundCircleHost {
    private val roundCircleViewImpl by lazy {
        RoundCircleHelper()
    }

    /**
     * Runs after the lazy property is set up, so the helper can be created here and initialised
     * with this view before any setter is called.
     */
    init {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * drawShape precedes the frame and its children, and draw follows them, so draw's output
     * covers the children; final keeps that order for subclasses.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    /**
     * Final, so the helper always gets the new width and height right after the superclass has
     * handled them.
     */
    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCircleViewImpl.setSize(w, h)
    }

    open fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.setType(type)
    }

    override fun setRadius(radius: Float) {
        roundCircleViewImpl.setRadius(radius)
    }

    override fun setTopLeftRadius(radius: Float) {
        roundCircleViewImpl.setTopLeftRadius(radius)
    }

    override fun setTopRightRadius(radius: Float) {
        roundCircleViewImpl.setTopRightRadius(radius)
    }

    override fun setBottomLeftRadius(radius: Float) {
        roundCircleViewImpl.setBottomLeftRadius(radius)
    }

    override fun setBottomRightRadius(radius: Float) {
        roundCircleViewImpl.setBottomRightRadius(radius)
    }

    open fun setStrokeWidth(strokeWidth: Int) {
        roundCircleViewImpl.setStrokeWidth(strokeWidth)
    }

    open fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }
}
