/*
 * Holds an over-scroll layout's tuning behind getters and setters, and gives two default steps
 * that fill it. initAttributes copies XML attribute values in through the setters.
 * initOverScrollAnim then turns the current stiffness and damping values into the two springs. The
 * springs read the getters only when they are built, so the attributes should be read first. Both
 * springs drive the same translationY property of one view.
 */
package spring

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.solmevia.skydesign.overscroll.OverScrollProperties
import com.solmevia.weather.R

/**
 * Over-scroll settings of SkyOverScrollLayout: the spring that pulls a dragged offset back, the
 * spring that plays a fling's over-scroll, and the switches and velocity ratio.
 */
interface OverScrollSettings {
    fun getDragDampingRatio(): Float
    fun setDragDampingRatio(dragDamping: Float)
    fun getDragOverScrollAnim(): SpringAnimation?
    fun setDragOverScrollAnim(animation: SpringAnimation?)
    fun getDragStiffness(): Float
    fun setDragStiffness(dragStiffness: Float)
    fun getFlingDampingRatio(): Float
    fun setFlingDampingRatio(flingDamping: Float)
    fun getFlingOverScrollAnim(): SpringAnimation?
    fun setFlingOverScrollAnim(animation: SpringAnimation?)
    fun getFlingStiffness(): Float
    fun setFlingStiffness(flingStiffness: Float)
    fun setEnableFlingOverScroll(enableFlingOverScroll: Boolean)
    fun setEnableOverScroll(enableOverScroll: Boolean)
    fun setVelocityRatio(velocityRatio: Float)
    fun getOrientation(): Int

    /** Reads the SkyOverScroll attributes into the setters; the getters give the defaults. */
    fun initAttributes(view: View, attrs: AttributeSet?, context: Context) {
        // The TypedArray holds the SkyOverScroll values found in the attribute set or theme; each
        // getter below falls back to its second argument when a value is absent.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkyOverScroll)
        // Both switches default to on and the velocity ratio to 1. The four spring values default
        // to whatever the implementer's getters return, so its own initial constants survive an
        // attribute set that omits them.
        setEnableOverScroll(a.getBoolean(R.styleable.SkyOverScroll_overScrollEnable, true))
        setEnableFlingOverScroll(a.getBoolean(R.styleable.SkyOverScroll_overScrollFlingEnable, true))
        setVelocityRatio(a.getFloat(R.styleable.SkyOverScroll_overScrollVelocityRatio, 1f))
        setDragStiffness(a.getFloat(R.styleable.SkyOverScroll_overScrollDragStiffness, getDragStiffness()))
        setDragDampingRatio(a.getFloat(R.styleable.SkyOverScroll_overScrollDragDampingRatio, getDragDampingRatio()))
        setFlingStiffness(a.getFloat(R.styleable.SkyOverScroll_overScrollFlingStiffness, getFlingStiffness()))
        setFlingDampingRatio(a.getFloat(R.styleable.SkyOverScroll_overScrollFlingDampingRatio, getFlingDampingRatio()))
        // A TypedArray must be recycled once read and must not be touched afterwards.
        a.recycle()
    }

    /**
     * Builds the drag and fling springs on the view's translationY (the layout turns itself for
     * horizontal use), both resting at 0.
     */
    fun initOverScrollAnim(listener: OverScrollSettings, view: View) {
        // Stiffness and damping are read here, once; the listener argument, not this, receives the
        // springs and supplies the values.
        listener.setDragOverScrollAnim(SpringAnimation(view, OverScrollProperties.translationYProperty, 0f).apply {
            spring = SpringForce(0f).setStiffness(listener.getDragStiffness()).setDampingRatio(listener.getDragDampingRatio())
        })
        // The fling spring is a separate animation on the same property, so it can carry its own
        // stiffness and damping.
        listener.setFlingOverScrollAnim(SpringAnimation(view, OverScrollProperties.translationYProperty, 0f).apply {
            spring = SpringForce(0f).setStiffness(listener.getFlingStiffness()).setDampingRatio(listener.getFlingDampingRatio())
        })
    }
}
