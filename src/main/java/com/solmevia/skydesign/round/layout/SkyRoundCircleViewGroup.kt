/*
 * Provides a ViewGroup base whose shape drawing goes to a RoundCircleHelper, with the same setters
 * and draw order as the single views in this package. It passes defStyleRes 0 to the four-argument
 * ViewGroup constructor, initialises the helper from XML attributes, and forwards each size
 * change. It positions no children itself, so children are placed only if a subclass overrides
 * onLayout.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

/**
 * 可扩展为圆角容器的工具类
 */
open class SkyRoundCircleViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle, 0), RoundCircleHost {
    private val roundCircleViewImpl: RoundCircleHelper by lazy {
        RoundCircleHelper()
    }

    init {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * 设置圆角类型
     * @param type 圆角类型
     */
    open fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.setType(type)
    }

    /**
     * 设置边框颜色
     * @param value 颜色值
     */
    open fun setStrokeColor(@ColorInt value: Int) {
        roundCircleViewImpl.setStrokeColor(value)

    }

    /**
     * 设置边框宽度
     * @param value 宽度
     */
    open fun setStrokeWidth(value: Int) {
        roundCircleViewImpl.setStrokeWidth(value)
    }


    /**
     * 设置四个圆角半径
     * @param radius 圆角半径
     */
    override fun setRadius(radius: Float) {
        roundCircleViewImpl.setRadius(radius)
    }

    /**
     * 设置左上角圆角半径
     * @param radius 圆角半径
     */
    override fun setTopLeftRadius(radius: Float) {
        roundCircleViewImpl.setTopLeftRadius(radius)
    }

    /**
     * 设置左下角圆角半径
     * @param radius 圆角半径
     */
    override fun setBottomLeftRadius(radius: Float) {
        roundCircleViewImpl.setBottomLeftRadius(radius)
    }

    /**
     * 设置右上角圆角半径
     * @param radius 圆角半径
     */
    override fun setTopRightRadius(radius: Float) {
        roundCircleViewImpl.setTopRightRadius(radius)
    }

    /**
     * 设置右下角圆角半径
     * @param radius 圆角半径
     */
    override fun setBottomRightRadius(radius: Float) {
        roundCircleViewImpl.setBottomRightRadius(radius)
    }

    /**
     * Left empty, so children are not positioned here and keep whatever bounds they already have,
     * which are zero-sized until something lays them out.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    final override fun draw(canvas: Canvas) {
        // The helper paints before super.draw, which also dispatches drawing of the children, so
        // this layer lies under every child and the call after super.draw lies over them.
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)

    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCircleViewImpl.setSize(w, h)
    }
}
