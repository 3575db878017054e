/*
 * A ConstraintLayout that routes rounding, type and stroke settings through one private
 * RoundCircleHelper. The helper is initialised with the view and XML attributes while the
 * constructor runs and is resized from onSizeChanged. During drawing it wraps super.draw, running
 * once before the children are drawn and once after. Each setter is a one-line forward, so all
 * rounding state lives in the helper.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

open class SkyRoundCircleConstraintLayout : ConstraintLayout, RoundCircleHost {
    /**
     * Lazy, but forced immediately by the constructor body, so every setter below reaches an
     * already initialised helper.
     */
    private val roundCircleViewImpl by lazy {
        RoundCircleHelper()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * Final, so the order is fixed: the helper draws first, then the layout and its children, then
     * the helper again on top.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    /**
     * Final, so no subclass can skip the setSize call that keeps the helper's size equal to the
     * layout's.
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
