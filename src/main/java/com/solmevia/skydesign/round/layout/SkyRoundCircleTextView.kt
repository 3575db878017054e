/*
 * Gives an AppCompatTextView rounded or circular shape support by forwarding type, stroke and
 * radius settings to a RoundCircleHelper. The helper is initialised from the XML attributes at the
 * end of construction, paints before and after the text is drawn, and learns each new size once
 * the framework has applied it.
 */
package com.solmevia.skydesign.round.layout

import roundcorner.RoundCircleHost
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import round.view.RoundCircleHelper

open class SkyRoundCircleTextView : AppCompatTextView, RoundCircleHost {
    private val roundCircleViewImpl: RoundCircleHelper by lazy {
        RoundCircleHelper()
    }

    /**
     * Only these two constructors exist, so creating the view from code needs an AttributeSet
     * argument, which may be null; this one passes defStyle 0 on to the next.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Runs once per instance, since the two-argument constructor delegates here, and is the
        // first access to the lazy helper.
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

    final override fun draw(canvas: Canvas) {
        // Helper output drawn here sits under the text and background, and the call after
        // super.draw sits on top of them.
        roundCircleViewImpl.drawShape(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCircleViewImpl.setSize(w, h)
    }
}
