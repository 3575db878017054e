/*
 * A RelativeLayout that keeps its rounding, type and stroke settings in a private
 * RoundCircleHelper and feeds it the view, the XML attributes, each new size and a canvas before
 * and after super.draw. Every public setter is a direct forward, so this class keeps no rounding
 * state of its own.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

/**
 * Only a (context, attrs) constructor exists, so instances come from XML inflation or callers that
 * pass an AttributeSet, which may be null.
 */
open class SkyRoundCircleRelativeLayout : RelativeLayout, RoundCircleHost {
    private val roundCircleViewImpl by lazy {
        RoundCircleHelper()
    }

    /**
     * Both style arguments are 0, so no theme style is applied by default.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs, 0, 0
    ) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * Final, so the helper's first pass stays under the children and its second pass stays over
     * them.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    /**
     * Final, so the helper's size is updated after every layout size change and cannot be skipped
     * by a subclass.
     */
    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCircleViewImpl.setSize(w, h)
    }

    open fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.setType(type)
    }

    /**
     * Sets every corner at once through the helper; the four setters below each change a single
     * corner.
     */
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
