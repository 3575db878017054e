/*
 * Describes a scrolling view's over-scroll state as mutable properties, and Initializer fills that
 * state in two steps. initAttributes overwrites the properties from XML. createAnimations then
 * builds the drag and fling springs from the values current at that moment. Orientation picks the
 * animated axis once, when the springs are built. Calling createAnimations before initAttributes
 * leaves the springs on the stiffness and damping from before the attributes were read.
 */
package springscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.overscroll.OverScrollProperties
import com.solmevia.weather.R

/**
 * Over-scroll settings of SkyOverScrollRecyclerView: the drag and fling springs, switches,
 * velocity ratio and spring constants, along its orientation.
 */
interface OverScrollable {
    /**
     * Null until createAnimations runs; each call to it replaces both springs with new ones.
     */
    var dragOverScrollAnim: SpringAnimation?
    var flingOverScrollAnim: SpringAnimation?
    var enableOverScroll: Boolean
    var enableFlingOverScroll: Boolean
    var velocityRatio: Float
    var dragStiffness: Float
    var dragDampingRatio: Float
    var flingStiffness: Float
    var flingDampingRatio: Float
    fun getOrientation(): Int

    object Initializer {
        /** Reads the SkyOverScroll attributes; the current values are the defaults. */
        fun initAttributes(target: OverScrollable, attrs: AttributeSet?, context: Context) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SkyOverScroll)
            // Each read falls back to the property's current value. Whatever the implementer set a
            // property to is therefore its default, and an attribute absent from the set leaves
            // that property untouched.
            target.enableOverScroll = a.getBoolean(R.styleable.SkyOverScroll_overScrollEnable, target.enableOverScroll)
            target.enableFlingOverScroll = a.getBoolean(R.styleable.SkyOverScroll_overScrollFlingEnable, target.enableFlingOverScroll)
            target.velocityRatio = a.getFloat(R.styleable.SkyOverScroll_overScrollVelocityRatio, target.velocityRatio)
            target.dragStiffness = a.getFloat(R.styleable.SkyOverScroll_overScrollDragStiffness, target.dragStiffness)
            target.dragDampingRatio = a.getFloat(R.styleable.SkyOverScroll_overScrollDragDampingRatio, target.dragDampingRatio)
            target.flingStiffness = a.getFloat(R.styleable.SkyOverScroll_overScrollFlingStiffness, target.flingStiffness)
            target.flingDampingRatio = a.getFloat(R.styleable.SkyOverScroll_overScrollFlingDampingRatio, target.flingDampingRatio)
            a.recycle()
        }

        /** Builds both springs on translationX (horizontal) or translationY, resting at 0. */
        fun createAnimations(target: OverScrollable, view: View) {
            // Any orientation other than RecyclerView.HORIZONTAL, VERTICAL included, animates
            // translationY. A later change of orientation does not move springs that are already
            // built.
            val property = if (target.getOrientation() == RecyclerView.HORIZONTAL) {
                OverScrollProperties.translationXProperty
            } else {
                OverScrollProperties.translationYProperty
            }
            // The stiffness and damping values are passed into each SpringForce at this point. A
            // later change to the properties reaches the springs only if something rebuilds or
            // updates them.
            target.dragOverScrollAnim = SpringAnimation(view, property, 0f).apply {
                spring = SpringForce(0f).setStiffness(target.dragStiffness).setDampingRatio(target.dragDampingRatio)
            }
            target.flingOverScrollAnim = SpringAnimation(view, property, 0f).apply {
                spring = SpringForce(0f).setStiffness(target.flingStiffness).setDampingRatio(target.flingDampingRatio)
            }
        }
    }
}
