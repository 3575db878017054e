package touch.effect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import java.lang.ref.WeakReference

/**
 * Base for press feedback on one view. The view is held weakly so the effect never keeps it alive,
 * and every use of viewRef must handle null.
 */
abstract class TouchEffect(view: View) {

    // Properties
    val viewRef = WeakReference(view)
    var background: Drawable? = null
    var scale: Float = 1f
    var pressAnimator: ValueAnimator? = null
    var releaseAnimator: ValueAnimator? = null

    // 是否启用
    var enabled = true

    /** Same as [enabled]. */
    var isEnable: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /** The last pressed state handed in; setting it runs [setPressed]. */
    var isPressed: Boolean = false
        @JvmName("changePressed") set(value) {
            field = value
            setPressed(value)
        }

    /** The effect's drawable ([background]); setting it runs [setDrawable]. */
    var drawable: Drawable?
        get() = background
        @JvmName("changeDrawable") set(value) = setDrawable(value)

    open fun init(context: Context, attrs: AttributeSet?) {
        // Initialize press and release animators
        setupAnimators()
    }

    /**
     * 设置动画
     */
    open fun setupAnimators() {}

    /**
     * Set the drawable for the effect
     */
    open fun setDrawable(drawable: Drawable?) {
        background = drawable
    }

    /**
     * Draw the effect on the canvas
     */
    abstract fun draw(view: View, canvas: Canvas)

    /**
     * Set the pressed state, start the corresponding animation
     */
    open fun setPressed(pressed: Boolean) {
        // A disabled effect ignores press changes, but animators that are already running keep
        // going.
        if (!enabled) return
        if (pressed) {
            // The opposite animator is cancelled first so both never drive the same value at once.
            releaseAnimator?.cancel()
            pressAnimator?.start()
        } else {
            pressAnimator?.cancel()
            releaseAnimator?.start()
        }
    }

    /**
     * Cancel the press and release animations
     */
    open fun reset() {
        pressAnimator?.cancel()
        releaseAnimator?.cancel()
    }

    open fun attachContext(context: Context) {
        // do nothing
    }
}
