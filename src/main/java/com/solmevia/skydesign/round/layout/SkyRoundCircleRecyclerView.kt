package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

/**
 * Only subclasses can construct it, and the super constructor receives a null Context.
 */
open class SkyRoundCircleRecyclerView protected constructor() : RecyclerView(null),
    RoundCircleHost {
    /**
     * No helper is stored: every read throws NullPointerException, so draw, onSizeChanged and
     * every setter below throw too.
     */
    private val roundCircleViewImpl: RoundCircleHelper
        get() {
            throw NullPointerException()
        }

    /**
     * Layering matches the other round views: drawShape before the content, the helper's draw
     * after it.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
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
