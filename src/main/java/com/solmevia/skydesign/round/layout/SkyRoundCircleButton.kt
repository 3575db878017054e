/*
 * A Button whose corner radii, shape type, stroke and size are all handed to one private
 * RoundCircleHelper, with that helper painting around the button's normal drawing. The helper gets
 * the view and XML attributes during construction and the new size on every onSizeChanged. On each
 * frame it is called before and after super.draw.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.solmevia.weather.R
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

open class SkyRoundCircleButton : AppCompatButton, RoundCircleHost {
    /**
     * Built on first access. The init call in the constructor body is that first access, so each
     * instance holds exactly one helper from construction on.
     */
    private val roundCircleViewImpl by lazy {
        RoundCircleHelper()
    }

    /**
     * Falls back to the theme's buttonStyle attribute so inflated buttons keep the standard button
     * styling; no constructor takes only a Context.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.buttonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * Final so subclasses cannot reorder the layers: drawShape runs before the button's own
     * drawing and draw runs after it, so draw's output lands on top.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    /**
     * The helper is told the size only after the superclass has updated, so a 200 by 48 button
     * passes exactly 200 and 48.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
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
