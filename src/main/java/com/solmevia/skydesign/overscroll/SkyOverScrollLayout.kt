/*
 * Hosts a single child and moves it vertically past its scroll bounds, then springs it back to
 * rest with SpringAnimation. Touch input goes through dispatchTouchEvent, which tracks the average
 * position of all fingers and claims a vertical drag once the touch slop is passed. It offers each
 * move to nested-scroll ancestors first, then turns the rest into translation through
 * dispatchOverScroll. As a NestedScrollingParent it first takes back existing translation in
 * onNestedPreScroll and turns unconsumed scroll into overscroll in onNestedScroll; while that is
 * active, its own touch handling stands aside. Flings run on a Scroller, and computeScroll passes
 * their speed to the fling spring at an edge; springBack runs when a gesture or nested scroll
 * ends.
 */
package com.solmevia.skydesign.overscroll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.solmevia.skydesign.round.layout.SkyRoundCircleViewGroup
import com.solmevia.weather.R
import kotlin.math.abs
import spring.OverScrollCallback
import spring.OverScrollSettings
import wrapper.OverScrollTarget

/**
 * Takes at most one child: onFinishInflate throws for more, and only child 0 is measured, laid out
 * and translated.
 */
@SuppressLint("RestrictedApi")
open class SkyOverScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : SkyRoundCircleViewGroup(context, attrs, defStyle), NestedScrollingParent,
    OverScrollSettings {

    companion object {
        /**
         * Resting translation: the fallback when there is no target and the value translations are
         * reset to on attach and detach.
         */
        const val DEFAULT_STATE = 0

        // 触摸方向：未确定 / 竖直 / 水平
        private const val TOUCH_NONE = 'n'
        private const val TOUCH_VERTICAL = 'v'
        private const val TOUCH_HORIZONTAL = 'h'
    }

    /**
     * Filled by dispatchNestedScroll in onNestedScroll; index 0 is the x shift and index 1 the y
     * shift, added to the unconsumed distance there.
     */
    var mParentOffsetInWindow: IntArray = intArrayOf(0, 0)

    // 默认的最大距离
    var defaultMaxOffset = 0f
    /**
     * Together with a null drag spring, decides whether onAttachedToWindow rebuilds the target and
     * springs; cleared again on detach.
     */
    private var isAttached = false
    private var isDragging = false // 是否在拖拽
    /**
     * Cleared by startFling and set by computeScroll on a frame where the target is not at the
     * fling's edge; the fling spring starts only after such a frame.
     */
    private var scrollerSettled = false
    /**
     * What children returned for ACTION_DOWN; when a drag starts they are sent ACTION_CANCEL only
     * if this is true.
     */
    private var childHandledDown = false // 系统默认事件响应消耗状态
    /**
     * Set only through requestDisallowInterceptTouchEvent and reset on each DOWN; while true no
     * new drag is started.
     */
    private var disallowIntercept = false // 子View是否请求不拦截事件
    /**
     * dy is measured from the fixed anchor lastTouchY, so it is a running total; keeping the last
     * total lets each MOVE apply only its increment.
     */
    private var lastScrollDelta = 0f // 最后一次滚动的距离
    private var offsetFraction = 0f // the part of a pixel of offset not yet applied, cleared on each press
    private var lastFlingVelocity = 0 // 最后一次fling的速度
    private val scroller: Scroller
    private val velocityTracker: VelocityTracker
    private var lastTouchX = 0f // 按下的坐标X
    private var lastTouchY = 0f // 按下的坐标Y
    /**
     * Lets dispatchTouchEvent shift the anchor when a finger is added or lifted, so the jump in
     * the average point is not read as a drag.
     */
    private var prevTouchY = 0f // 上一次事件的焦点Y
    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private var lastRawX = 0f
    /**
     * Multiplier for moves that bring the target back toward rest; moves away from rest use the
     * resistance factor instead.
     */
    private val dragScale = 1f

    /**
     * Locked for the whole gesture and reset on UP or CANCEL; once horizontal, no drag can start
     * until the next gesture.
     */
    private var touchDirection = TOUCH_NONE

    // 子控件
    var overScrollTarget: OverScrollTarget? = null

    // 是否处于嵌套滚动中
    private var isNestedScrollActive = false

    var overScrollCallback: OverScrollCallback? = null

    /**
     * Sends this layout's own scrolls and flings to nested-scroll ancestors.
     */
    private val childScrollHelper = NestedScrollingChildHelper(this)
    /**
     * Records the axes accepted from nested-scrolling descendants.
     */
    private val parentScrollHelper = NestedScrollingParentHelper(this)

    /**
     * 位移
     */
    private val transition: Int
        get() {
            // Whole-pixel Y translation of the target, truncated toward zero: -3.7 reads as -3.
            // Every orientation reads Y here.
            return overScrollTarget?.target?.translationY?.toInt() ?: DEFAULT_STATE
        }

    /**
     * Read by isNestedScrollingEnabled and onStartNestedScroll; the setter only stores it, and
     * setNestedScrollingEnabled updates the child helper separately.
     */
    private var nestedScrollEnabled = true
        set(value) {

            field = value

        }

    /**
     * Zero-margin fallback used by onMeasure and onLayout when the child's params carry no
     * margins.
     */
    private val defaultLayoutParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Passed to the target through attachRef; dispatchOverScroll, springBack and
     * onDetachedFromWindow reach the layout and target through it.
     */
    private val overScrollRef = OverScrollRef()

    // View跟随底部元素滚动效果因子
    private var forwardRatio: Float = 0.5f

    // view跟随touch事件效果因子
    private val touchDragRatioBack: Float = 1f

    // N倍速度用来滚动 默认实际速度*N
    private var velocityRatio: Float = 1f

    // 监听器集合
    private val overScrollListeners: MutableList<OnOverScrollListener> by lazy { mutableListOf() }

    /**
     * Lazy so there is a single instance, which lets attachOverScrollTarget and
     * onDetachedFromWindow remove exactly what was added.
     */
    private val animationUpdateListener: DynamicAnimation.OnAnimationUpdateListener by lazy {
        OverScrollLayoutUpdateListener(
            this@SkyOverScrollLayout
        )
    }

    /**
     * Started by springBack; cancelled on DOWN, on an accepted nested scroll and on detach, and
     * set to null on detach.
     */
    private var dragSpringAnimation: SpringAnimation? = null

    private var dragStiffness = 200f

    private var dragDampingRatio = 0.9f

    private var enableFlingOverScroll = true

    private var enableOverScroll: Boolean = true

    private var flingDampingRatio = 0.9f

    /**
     * Started from computeScroll with the Scroller's speed when a fling reaches an edge.
     */
    private var flingSpringAnimation: SpringAnimation? = null

    private var flingStiffness = 200f

    /**
     * A value of zero or less makes dispatchOverScroll use defaultMaxOffset, which onLayout sets
     * to half the target's height.
     */
    private var maxOffset = 0f

    /**
     * Selects which nested-scroll axis is read and how touch drags are filtered; the translation
     * itself is always on Y.
     */
    private var orientation = LinearLayout.VERTICAL

    init {

        // Slop and fling limits come from ViewConfiguration, so they are density-scaled pixels,
        // and velocities are pixels per second.
        val vc = ViewConfiguration.get(context)
        scroller = Scroller(context)
        velocityTracker = VelocityTracker.obtain()
        touchSlop = vc.scaledTouchSlop
        minFlingVelocity = vc.scaledMinimumFlingVelocity
        maxFlingVelocity = vc.scaledMaximumFlingVelocity
        childScrollHelper.isNestedScrollingEnabled = nestedScrollEnabled

        initAttributes(this, attrs, context)

        // 默认orientation
        setOrientation(LinearLayout.VERTICAL)

    }

    /**
     * Duplicates are kept and there is no removal; each listener is called once per
     * dispatchOverScroll step.
     */
    fun addOverScrollListener(l: OnOverScrollListener) {
        overScrollListeners.add(l)
    }

    /**
     * 停止动画
     */
    fun cancelOverScrollAnimations() {
        // Either spring may be null, for example after detach, so both calls are null-safe.
        val sp = getDragOverScrollAnim()
        sp?.cancel()
        val sp2 = getFlingOverScrollAnim()
        sp2?.cancel()
    }

    /**
     * Runs on each draw while the Scroller is active. The fling spring starts with the current
     * speed times getVelocityRatio: positive toward the top, negative toward the bottom. For
     * example, speed 2000 with ratio 1.5 starts it at 3000 or -3000.
     */
    final override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The fling starts at 0, so the sign of finalY gives its direction: negative is toward
            // the top.
            val dis = scroller.finalY
            if (dis < 0 && getEnableOverScroll() && overScrollTarget?.canScrollUp() == true) {

                if (scrollerSettled) {
                    val velocity = scroller.currVelocity
                    if (getEnableFlingOverScroll()) {
                        getFlingOverScrollAnim()?.setStartVelocity(velocity * getVelocityRatio())?.start()
                    }
                }

                // The Scroller stops whether or not the spring started, so later frames cannot
                // trigger it again.
                scroller.forceFinished(true)
            } else if (dis > 0 && getEnableOverScroll() && overScrollTarget?.canScrollDown() == true) {
                if (scrollerSettled) {
                    val velocity = scroller.currVelocity
                    if (getEnableFlingOverScroll()) {
                        getFlingOverScrollAnim()?.setStartVelocity(-velocity * getVelocityRatio())
                            ?.start()
                    }
                }
                scroller.forceFinished(true)
            } else {
                scrollerSettled = true
                // Only this branch asks for another frame; the edge branches end the fling.
                invalidate()
            }
        }
    }

    /**
     * Wraps child 0 in a new OverScrollTarget. The shared listener is removed from the current
     * springs before initOverScrollAnim runs and added to whatever springs the getters return
     * afterward, so it is never registered twice. With no child, nothing changes.
     */
    fun attachOverScrollTarget() {
        val view = super.getChildAt(0)
        view?.let {
            overScrollTarget = OverScrollTarget(it)
            getDragOverScrollAnim()?.removeUpdateListener(animationUpdateListener)
            getFlingOverScrollAnim()?.removeUpdateListener(animationUpdateListener)
            initOverScrollAnim(this@SkyOverScrollLayout, it)
            getDragOverScrollAnim()?.addUpdateListener(animationUpdateListener)
            getFlingOverScrollAnim()?.addUpdateListener(animationUpdateListener)
        }
    }

    final override fun dispatchTouchEvent(e: MotionEvent): Boolean {

        val action = e.actionMasked
        // The finger being lifted is left out, so the average point already reflects the remaining
        // fingers.
        val skipIndex = if (action == MotionEvent.ACTION_POINTER_UP) e.actionIndex else -1
        // x y 点集的均值，多点触控处理
        var sumX = 0f
        var sumY = 0f
        val count = e.pointerCount
        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += e.getX(i)
            sumY += e.getY(i)
        }
        // Divides by the fingers that remain: three pointers with one lifting average over two.
        val div = if (skipIndex == -1) count else count - 1
        val focusX = sumX / div
        val focusY = sumY / div

        if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN) && isDragging) {
            // Moves the anchor by the focus jump so dy is unchanged: if the focus goes from 100 to
            // 140 when a finger lands, lastTouchY also gains 40.
            lastTouchY += focusY - prevTouchY
        }
        prevTouchY = focusY
        // 嵌套滚动进行中或未开启越界滚动时，按默认方式分发
        if (isNestedScrollActive || !getEnableOverScroll()) return super.dispatchTouchEvent(e)


        // 停止动画
        cancelAnimationsForAction(action)
        // 处理速度计算
        val velocityTracker = velocityTracker

        // Only MOVE, UP, CANCEL and DOWN are handled here; every other action reaches the children
        // through the final super call.
        when (action) {

            MotionEvent.ACTION_MOVE -> {
                // 处理ACTION_MOVE事件
                val dx = focusX - lastTouchX
                var dy = focusY - lastTouchY
                val dRawX = e.rawX - lastRawX
                velocityTracker.addMovement(e)
                // Direction and drag are decided only while not dragging, children have not
                // disallowed intercept, the gesture is not horizontal and a target exists.
                if (!isDragging && !disallowIntercept && touchDirection != TOUCH_HORIZONTAL && overScrollTarget != null) {

                    // A vertical gesture needs at least touchSlop of Y travel and more Y than X;
                    // once locked vertical it is retested on every MOVE until a drag starts.
                    if (touchDirection == TOUCH_VERTICAL || abs(dy) >= touchSlop && abs(dx) < abs(
                            dy
                        )
                    ) {
                        touchDirection = TOUCH_VERTICAL
                        // 手指向下滑动
                        if (getOrientation() == LinearLayout.VERTICAL || dy > 0 && dRawX > 0 || dy < 0 && dRawX < 0) {
                            // In any orientation other than vertical, the condition above also
                            // requires raw X to move with the same sign as dy. The anchor is set
                            // touchSlop behind the finger, so the first drag step counts one slop:
                            // with slop 8 and focus 300, the anchor becomes 292 and dy becomes 8.
                            if (dy > 0) {
                                if (transition < 0 || overScrollTarget?.canScrollUp() == true) {
                                    isDragging = true
                                    lastTouchY = focusY - touchSlop
                                }
                            }
                        }
                        // 手指向上滑动
                        if (getOrientation() == LinearLayout.VERTICAL || dy > 0 && dRawX > 0 || dy < 0 && dRawX < 0) {
                            if (dy < 0) {
                                // Finger moving up starts a drag when the target is already pushed
                                // down or canScrollDown() returns true; the anchor sits touchSlop
                                // ahead of the finger.
                                if (transition > 0 || overScrollTarget?.canScrollDown() == true) {
                                    isDragging = true
                                    lastTouchY = focusY + touchSlop
                                }
                            }
                        }
                        // 如果没在拖拽不做处理
                        if (isDragging) {
                            dy = focusY - lastTouchY
                            if (childHandledDown) {
                                // 停止子类后续事件处理
                                e.action = MotionEvent.ACTION_CANCEL
                                // The event's action was rewritten to CANCEL, so children end
                                // their own handling of this gesture.
                                super.dispatchTouchEvent(e)
                            }
                            parent?.let {
                                if (it is ViewGroup) {
                                    // Stops ancestors from intercepting the rest of this drag.
                                    it.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                    } else if (abs(dx) >= touchSlop && abs(dx) > abs(dy) && touchDirection != TOUCH_VERTICAL) {
                        // A mostly horizontal move past the slop locks the gesture, leaving it to
                        // the children.
                        touchDirection = TOUCH_HORIZONTAL
                    }
                }
                // dx and dy are totals since the anchor; the Y value is negated into nested-scroll
                // sign before being offered to ancestors.
                if (getEnableOverScroll() && isDragging) {
                    // 先分发给嵌套滚动的父控件
                    val scrollOffset = intArrayOf(0, 0)
                    val preConsumed = intArrayOf(0, 0)
                    val scrollDx = dx.toInt()
                    val scrollDy = -dy.toInt()
                    childScrollHelper.dispatchNestedPreScroll(
                        scrollDx, scrollDy, preConsumed, intArrayOf(0, 0), ViewCompat.TYPE_TOUCH
                    )
                    childScrollHelper.dispatchNestedScroll(
                        0, 0, scrollDx, scrollDy, scrollOffset, ViewCompat.TYPE_TOUCH, intArrayOf(0, 0)
                    )

                    // 处理滑动距离
                    val dis = -(dy - scrollOffset[1] - preConsumed[1] - lastScrollDelta)
                    // dis is the change in dy since the previous MOVE, minus what ancestors took,
                    // in nested-scroll sign. For example, dy 20 and then 32 with nothing consumed
                    // gives dis -12.
                    lastScrollDelta = dy
                    // The direct flag is true when the finger moves opposite to the current
                    // translation, so a move back toward rest is not resisted.
                    dispatchOverScroll(dis, transition * dy < 0)
                    // 返回true拦截事件，不再执行super.dispatchTouchEvent，事件不再分发到下级view
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker.addMovement(e)
                // Velocity in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                // Negated to the nested-scroll sign computeScroll expects: a finger moving down
                // scrolls toward the top.
                lastFlingVelocity = -velocityTracker.yVelocity.toInt()
                // Zero makes startFling use lastFlingVelocity from just above.
                startFling(0f)
                velocityTracker.clear()
                touchDirection = TOUCH_NONE
                // Ends the nested scroll started on DOWN.
                childScrollHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
                lastRawX = 0f
                // Runs after the fling starts, so a translated target is sprung back even while
                // the Scroller runs.
                springBack()
                // A finished drag hides UP from the children; otherwise UP is dispatched normally.
                if (isDragging) {
                    isDragging = false
                    return true
                }
            }

            // Ends the gesture like UP but without a fling.
            MotionEvent.ACTION_CANCEL -> {
                velocityTracker.clear()
                touchDirection = TOUCH_NONE
                childScrollHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
                springBack()
                if (isDragging) {
                    isDragging = false
                    return true
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // 按下时处理滚动距离，速度
                lastScrollDelta = 0f
                offsetFraction = 0f
                lastFlingVelocity = 0
                // 按下追加事件点
                velocityTracker.addMovement(e)
                // 按下停止滚动
                scroller.forceFinished(true)
                // 记录坐标点
                lastTouchX = focusX
                lastTouchY = focusY
                isDragging = false
                // 按下重置子View的不拦截请求
                disallowIntercept = false
                // super分发事件，由子View处理事件
                childHandledDown = super.dispatchTouchEvent(e)


                // Converts the touch point into the target's coordinates by subtracting its left
                // and top, then looks for the touched child. With no target view the block is
                // skipped.
                overScrollTarget?.let {
                    val point = PointF(e.x, e.y)
                    point.offset(
                        -(it.target?.left?.toFloat() ?: 0F), -(it.target?.top?.toFloat() ?: 0F)
                    )
                    // The touched child is looked up again from each new point; the previous
                    // one is tried first.
                    it.touchChild = OverScrollTarget.findTouchChild(it.target, point, it.touchChild ?: it.target ?: return@let)
                    // touchPoint is kept only when the touched child is a descendant and not the
                    // target itself.
                    if (it.touchChild === it.target) {
                        // 相等点击到目标，清除touchPoint
                        it.touchState.touchPoint = null
                    } else {
                        it.touchState.touchPoint = point
                    }
                }

                // 开始嵌套滑动 parent
                childScrollHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
                // 记录原始坐标
                lastRawX = e.rawX
                // 不管childHandledDown为true还是false
                return true
            }
        }
        // Reached by pointer actions, by MOVEs that are not dragging, and by UP or CANCEL without
        // a drag.
        return super.dispatchTouchEvent(e)
    }

    /**
     * Only ACTION_DOWN cancels the springs; onNestedScrollAccepted passes DOWN to get the same
     * effect.
     */
    fun cancelAnimationsForAction(action: Int) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (getDragOverScrollAnim() != null) {
                getDragOverScrollAnim()?.cancel()
            }
            if (getFlingOverScrollAnim() != null) {
                getFlingOverScrollAnim()?.cancel()
            }
        }
    }

    /**
     * Turns a scroll distance into translation. Horizontal orientation scales by height/width, the
     * sign is flipped, and moves away from rest are multiplied by (max - |translation|) *
     * forwardRatio / max. For example, max 400, translation 100, ratio 0.5 and dis -20 give 20 *
     * 0.375 = 7.5.
     */
    fun dispatchOverScroll(dis: Float, direct: Boolean) {
        var mul = dis
        if (getOrientation() != LinearLayout.VERTICAL) {
            mul = mul * height / width
        }
        mul = -mul

        val maxOffset = if (getMaxOffset() > 0) getMaxOffset() else defaultMaxOffset

        if (direct) {
            mul *= dragScale
        } else {
            mul *= ((maxOffset - abs(transition)) * getForwardRatio() / maxOffset)
        }

        // Listeners get the new value before the partial pixel is split off, truncated to Int.
        notifyOverScrollListeners(transition + mul + offsetFraction)
        // For example, 7.5 + 100 + 0.3 gives 107.8: 107 is applied and 0.8 is carried.
        val targetY = mul + transition + offsetFraction
        // The target's translation is updated only when its whole-pixel value changes; the part
        // of a pixel left over is kept for the next step, so slow moves still add up.
        offsetFraction = targetY - targetY.toInt()
        val layout = overScrollRef.layout
        // Skips the update when the whole-pixel value is unchanged.
        if (targetY.toInt() != layout.transition) {
            layout.overScrollTarget?.updateTranslation(targetY.toInt())
        }

    }


    /**
     * Each listener gets the offset truncated toward zero.
     */
    fun notifyOverScrollListeners(offset: Float) {
        overScrollListeners.forEach {
            it.onOverScroll(offset.toInt())
        }
    }

    override fun getDragDampingRatio(): Float {
        return dragDampingRatio
    }

    override fun getDragOverScrollAnim(): SpringAnimation? {
        return dragSpringAnimation
    }

    override fun getDragStiffness(): Float {
        return dragStiffness
    }

    open fun getEnableFlingOverScroll(): Boolean {
        return enableFlingOverScroll
    }

    open fun getEnableOverScroll(): Boolean {
        return enableOverScroll
    }

    override fun getFlingDampingRatio(): Float {
        return flingDampingRatio
    }

    override fun getFlingOverScrollAnim(): SpringAnimation? {
        return flingSpringAnimation
    }

    override fun getFlingStiffness(): Float {
        return flingStiffness
    }


    open fun getForwardRatio(): Float {
        return forwardRatio
    }

    open fun getMaxOffset(): Float {
        return maxOffset
    }

    /**
     * Reports the axes recorded by parentScrollHelper in onNestedScrollAccepted.
     */
    override fun getNestedScrollAxes(): Int {
        return parentScrollHelper.nestedScrollAxes
    }

    override fun getOrientation(): Int {
        return orientation
    }

    open fun getTouchDragRatioBack(): Float {
        return touchDragRatioBack
    }

    open fun getVelocityRatio(): Float {
        return velocityRatio
    }

    /**
     * Starts the drag spring only when there is a target and at least one whole pixel of
     * translation; under a pixel, nothing springs.
     */
    fun springBack() {
        val sl = overScrollRef.layout
        val trans = sl.transition
        if (trans != 0 && sl.overScrollTarget != null) {
            sl.getDragOverScrollAnim()?.start()
        }
    }

    /**
     * A vy of 0 means the velocity saved on UP is used. Below the minimum fling speed nothing
     * happens. Otherwise the Scroller flings from 0 with an unbounded Y range, and invalidate
     * starts the computeScroll frames; for example, -3000 takes the top-edge branch.
     */
    fun startFling(vy: Float) {
        var v = vy
        if (v == 0f) {
            v = lastFlingVelocity.toFloat()
        }
        if (abs(v) > minFlingVelocity) { // 最小滑动速度
            scrollerSettled = false
            scroller.fling(0, 0, 0, v.toInt(), 0, 0, -Int.MAX_VALUE, Int.MAX_VALUE)
            scroller.computeScrollOffset()
            invalidate()
        }
    }

    final override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollEnabled
    }

    /**
     * Rebuilds the target and springs on a first attach, or after a detach cleared them. Outside
     * the editor it links the callback and the ref and resets translation to rest, then brings the
     * target to the front.
     */
    override fun onAttachedToWindow() {

        super.onAttachedToWindow()
        if (!isAttached && getDragOverScrollAnim() == null) {
            attachOverScrollTarget()
        }
        isAttached = true
        if (!isInEditMode) {
            if (overScrollTarget == null) {
                getChildAt(0)?.let {
                    overScrollTarget = OverScrollTarget(it)
                }
            }
            overScrollTarget?.attachCallback(overScrollCallback)
            overScrollTarget?.attachRef(overScrollRef)
            if (transition != DEFAULT_STATE) {
                overScrollTarget?.updateTranslation(DEFAULT_STATE)
            }
        }
        overScrollTarget?.let { super.bringChildToFront(it.target) }
    }

    /**
     * Cancels and releases both springs and drops the listener, then resets any remaining
     * translation, so the next attach starts at rest.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        if (getDragOverScrollAnim() != null) {

            getDragOverScrollAnim()?.cancel()
            getFlingOverScrollAnim()?.cancel()

            getFlingOverScrollAnim()?.removeUpdateListener(animationUpdateListener)
            getDragOverScrollAnim()?.removeUpdateListener(animationUpdateListener)

            setFlingOverScrollAnim(null)
            setDragOverScrollAnim(null)
        }
        if (transition != DEFAULT_STATE) {
            val layout = overScrollRef.layout
            if (layout.transition != DEFAULT_STATE) {
                layout.overScrollTarget?.updateTranslation(DEFAULT_STATE)
            }
        }
    }


    /**
     * Fails fast with more than one child; otherwise wraps the single child, if there is one.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()
        val childCount = super.getChildCount()
        if (childCount > 1) {
            throw IllegalArgumentException("最多只支持1个子View，Most only support one sub view")
        } else {
            attachOverScrollTarget()
        }
    }

    /**
     * Only the target is laid out, at its top-left margin inside the padding; a child hidden by
     * visibility or by the srl_tag value "GONE" is skipped. The default overscroll limit is half
     * the target's height: 800 gives 400.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        val top = paddingTop
        var maxHeight = 0
        var childCount = super.getChildCount()
        for (i in 0 until childCount) {
            val child: View = super.getChildAt(i)
            if (child.visibility != GONE && "GONE" != child.getTag(R.id.srl_tag)) {
                val targetView = overScrollTarget?.target
                if (targetView != null && targetView === child) {
                    val lp = targetView.layoutParams
                    val mlp =
                        if (lp is ViewGroup.MarginLayoutParams) lp else defaultLayoutParams
                    val cl = mlp.leftMargin + left
                    val ct = mlp.topMargin + top
                    targetView.layout(cl, ct, cl + targetView.measuredWidth, ct + targetView.measuredHeight)
                }
            }
        }
        maxHeight = overScrollTarget?.target?.height ?: 0
        this@SkyOverScrollLayout.defaultMaxOffset = maxHeight / 2f


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxWidth = 0
        var maxHeight = 0
        // Only the first child is measured. This layout's size is that child plus its margins and
        // padding, never below the suggested minimum; without a child it is padding alone.
        var child = super.getChildAt(0)
        if (child != null && child.visibility != GONE && "GONE" != child.getTag(R.id.srl_tag)) {
            val targetView = overScrollTarget?.target
            // Child 0 counts only when it is the current target; otherwise the size comes from
            // padding and the minimums.
            if (targetView != null && targetView === child) {
                child = targetView
                val lp = child.layoutParams
                val mlp = if (lp is ViewGroup.MarginLayoutParams) lp else defaultLayoutParams
                val left = paddingLeft
                val cWidthSpec = getChildMeasureSpec(
                    widthMeasureSpec,
                    left +
                            paddingRight + mlp.leftMargin + mlp.rightMargin,
                    lp.width
                )
                val top = paddingTop
                val cHeightSpec = getChildMeasureSpec(
                    heightMeasureSpec,
                    top +
                            paddingBottom + mlp.topMargin + mlp.bottomMargin,
                    lp.height
                )
                child.measure(cWidthSpec, cHeightSpec)
                maxWidth += child.measuredWidth + mlp.leftMargin + mlp.rightMargin
                maxHeight += child.measuredHeight + mlp.topMargin + mlp.bottomMargin
            }
        }
        val left = paddingLeft
        val right = paddingRight
        maxWidth = Math.max(maxWidth + left + right, suggestedMinimumWidth)
        val top = paddingTop
        val bottom = paddingBottom
        maxHeight = Math.max(maxHeight + top + bottom, suggestedMinimumHeight)
        // resolveSize keeps the wanted size within the parent's measure spec.
        super.setMeasuredDimension(
            resolveSize(maxWidth, widthMeasureSpec),
            resolveSize(maxHeight, heightMeasureSpec)
        )
    }

    /**
     * Passes the fling on to ancestors and reports whether they consumed it.
     */
    final override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return childScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Starts its own fling on the axis set by orientation, offers the fling to ancestors, then
     * claims it only while translated and slower than 8000: a translation of 50 with speed 3000
     * returns true.
     */
    final override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val velY = if (getOrientation() == LinearLayout.HORIZONTAL) velocityX else velocityY
        startFling(velY)
        childScrollHelper.dispatchNestedPreFling(velocityX, velocityY)
        return (transition != DEFAULT_STATE) && (abs(velY) < 8000f)
    }

    /**
     * When the scroll has the same sign as the translation, it first uses up the translation. For
     * example, translation 30 and dy 50 give dispatchOverScroll(30, true), which sets the target
     * to 0; the remaining 20 goes to ancestors and consumed[1] gains 30. In horizontal orientation
     * the amount stays in theDx and is reported in consumed[0].
     */
    final override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray
    ) {
        // 当前的orientation
        // 水平
        var theDx = 0
        // 垂直
        var theDy = 0

        // 竖直，拦截处理dy
        val orientDiff = if (getOrientation() == LinearLayout.VERTICAL) dy else dx

        // 已有位移且滚动方向与位移同向时，优先消耗位移
        if (getEnableOverScroll() && orientDiff * transition > 0) {
            if (abs(orientDiff) > abs(transition)) {
                // 偏移过量了
                theDx = transition
            } else {
                theDx = orientDiff
            }
            dispatchOverScroll(theDx.toFloat(), direct = true)
            if (getOrientation() == LinearLayout.VERTICAL) {
                theDy = theDx
                theDx = 0
            }
        }

        val x = dx - theDx
        val y = dy - theDy
        // Ancestors write their share into consumed first, and this layout's share is added
        // afterward, so the child sees the total.
        childScrollHelper.dispatchNestedPreScroll(x, y, consumed, null)
        consumed[1] += theDy
        consumed[0] += theDx
    }

    final override fun onNestedScroll(
        target: View,
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int
    ) {

        // Ancestors get the leftover scroll first. What is still unconsumed, plus the window shift
        // they caused, becomes overscroll on the orientation's axis.
        val consume: Boolean = childScrollHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow
        )
        val orientDXUnConsumed = if (getOrientation() == LinearLayout.HORIZONTAL) {
            dxUnconsumed + mParentOffsetInWindow[0]
        } else {
            dyUnconsumed + mParentOffsetInWindow[1]
        }
        if (!consume) {
            // When ancestors took nothing, they are asked not to intercept, so the overscroll
            // keeps the gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (getEnableOverScroll()) {
            // The direct flag is true when the remainder has the same sign as the translation; any
            // other remainder takes the resisted path.
            dispatchOverScroll(orientDXUnConsumed.toFloat(), transition * orientDXUnConsumed > 0)
        }
    }

    /**
     * Records the axes, starts its own nested scroll upward on the vertical axis only, and cancels
     * the springs. isNestedScrollActive is set when the accepted axis matches the orientation,
     * which makes dispatchTouchEvent stand aside.
     */
    final override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        parentScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes)
        val mask = nestedScrollAxes and SCROLL_AXIS_VERTICAL
        childScrollHelper.startNestedScroll(mask)
        isNestedScrollActive = mask == SCROLL_AXIS_VERTICAL && getOrientation() == LinearLayout.VERTICAL
                || nestedScrollAxes and SCROLL_AXIS_HORIZONTAL == SCROLL_AXIS_HORIZONTAL && getOrientation() == LinearLayout.HORIZONTAL
        // 停止动画
        cancelAnimationsForAction(MotionEvent.ACTION_DOWN)
    }

    /**
     * Accepts only when enabled, nested scrolling is on, and the offered axes include the one
     * matching the orientation.
     */
    final override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        var ret = isEnabled && isNestedScrollingEnabled
        if (ret && (nestedScrollAxes and SCROLL_AXIS_VERTICAL != 0 && getOrientation() == LinearLayout.VERTICAL || nestedScrollAxes and SCROLL_AXIS_HORIZONTAL != 0 && getOrientation() == LinearLayout.HORIZONTAL)) {
            ret = true
        } else {
            ret = false
        }
        return ret
    }

    /**
     * Clears the nested-scroll flag, springs the target back and ends this layout's own nested
     * scroll upward.
     */
    final override fun onStopNestedScroll(target: View) {
        parentScrollHelper.onStopNestedScroll(target)
        isNestedScrollActive = false
        springBack()
        childScrollHelper.stopNestedScroll()
    }

    /**
     * Requests count only when the touched child supports nested scrolling; for any other child
     * they are ignored, so this layout can still start a drag.
     */
    final override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
        val touchChild = overScrollTarget?.touchChild
        if (touchChild != null && ViewCompat.isNestedScrollingEnabled(touchChild)) {
            disallowIntercept = disallow
            super.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    override fun setDragDampingRatio(dragDamping: Float) {
        this.dragDampingRatio = dragDamping
    }

    override fun setDragOverScrollAnim(animation: SpringAnimation?) {
        dragSpringAnimation = animation
    }

    override fun setDragStiffness(dragStiffness: Float) {
        this.dragStiffness = dragStiffness
    }

    override fun setEnableFlingOverScroll(enableFlingOverScroll: Boolean) {
        this.enableFlingOverScroll = enableFlingOverScroll
    }

    override fun setEnableOverScroll(enableOverScroll: Boolean) {
        this.enableOverScroll = enableOverScroll
    }

    override fun setFlingDampingRatio(flingDamping: Float) {
        this.flingDampingRatio = flingDamping
    }

    override fun setFlingOverScrollAnim(animation: SpringAnimation?) {
        this.flingSpringAnimation = animation
    }

    override fun setFlingStiffness(flingStiffness: Float) {
        this.flingStiffness = flingStiffness
    }

    /**
     * Cancels running springs; a ratio of zero or less falls back to 1, so -2 becomes 1.
     */
    open fun setFlingVelocityRatio(velocityRatio: Float) {
        cancelOverScrollAnimations()
        setVelocityRatio(if (velocityRatio > 0) velocityRatio else 1f)
    }

    open fun setForwardRatio(forwardRatio: Float) {
        this.forwardRatio = forwardRatio
    }

    open fun setMaxOffset(maxOffset: Float) {
        this.maxOffset = maxOffset
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollEnabled = enabled
        // The View constructor may call this (android:nestedScrollingEnabled) before the helper
        // exists.
        @Suppress("UNNECESSARY_SAFE_CALL")
        childScrollHelper?.isNestedScrollingEnabled = enabled
    }

    open fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun setVelocityRatio(velocityRatio: Float) {
        this.velocityRatio = velocityRatio
    }

    // 交给子控件持有的布局引用
    inner class OverScrollRef {
        /**
         * Both properties refer to the same enclosing layout instance.
         */
        val layout: SkyOverScrollLayout = this@SkyOverScrollLayout
        val owner: SkyOverScrollLayout = this@SkyOverScrollLayout
    }
}
