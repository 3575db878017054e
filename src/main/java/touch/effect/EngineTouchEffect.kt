/*
 * Gives touch feedback through a physics animation instead of drawing. init creates an
 * AnimationController and a BoundedGravityAnimation that is bound to the view, with strong
 * downward gravity and spring settings. Pressing turns on the limit, adds gravity to a type-1
 * body's force, attaches or reattaches the spring, and starts the animation. Releasing only turns
 * off the limit. reset releases the controller and marks a restart, and the next attachContext
 * rebuilds everything by calling init.
 */
package touch.effect

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.dynamics.AnimationController
import app.dynamics.BoundedGravityAnimation

class EngineTouchEffect(view: View) : TouchEffect(view) {

    private var physicsWorld: BoundedGravityAnimation? = null
    private var engine: AnimationController? = null
    private var pendingStart: Boolean = false

    override fun attachContext(context: Context) {
        // It rebuilds only after a reset, so calls with no pending reset leave the current engine
        // as it is.
        if (pendingStart) {
            init(context, null)
            pendingStart = false // 执行后清除标志位
        }
    }

    override fun draw(view: View, canvas: Canvas) {
        // No drawing code needed for engine effect
    }

    override fun reset() {
        // 调用reset方法时，先申请创建初始化，并暂存一个参数
        pendingStart = true
        engine?.release()
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        engine = AnimationController(context)
        val physicsWorld = BoundedGravityAnimation()
        physicsWorld.target = viewRef.get()
        physicsWorld.bindTarget()
        physicsWorld.gravity.y = 2500f // 增加重力
        physicsWorld.setSpringParams(9f, 0.95f)
        engine?.addAnimation(physicsWorld)
        this.physicsWorld = physicsWorld
    }

    override fun setPressed(pressed: Boolean) {
        if (!enabled) return
        if (pressed) {
            physicsWorld?.apply {
                hasLimit = true
                val body = body
                // Add gravity to the body's force for body type 1
                if (body.type == 1) {
                    body.force.x += gravity.x
                    body.force.y += gravity.y
                }
                // The first press creates the spring, and later presses only reattach the existing
                // spring to the body.
                if (springNode == null) {
                    attachSpring()
                } else {
                    springNode!!.attachBody(body)
                }
                start()
            }
        } else {
            physicsWorld?.apply {
                hasLimit = false
            }
        }
    }
}
