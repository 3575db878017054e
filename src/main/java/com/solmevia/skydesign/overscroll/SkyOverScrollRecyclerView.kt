/*
 * A RecyclerView that moves itself along its scroll axis when dragged or flung past either end,
 * and springs back with SpringAnimations. onTouch sends each gesture to the current TouchHandler.
 * The edge handler waits for a drag at an end or while already moved, then hands control to the
 * scroll handler, which turns finger movement into a damped translation. On release, the
 * spring-back handler starts the drag animation and puts the edge handler back in charge. Each
 * offset is pushed to listeners as an Int. Fling velocity and the last touch position are read
 * from RecyclerView's private fields by reflection.
 */
package com.solmevia.skydesign.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import springscroll.OverScrollable

open class SkyOverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), View.OnTouchListener, OverScrollable {

    override var dragOverScrollAnim: SpringAnimation? = null
    override var flingOverScrollAnim: SpringAnimation? = null


    override var enableOverScroll = false
    private var halfSize = 0f
    /**
     * Signed velocity along the list's axis from the last accepted fling. It is zeroed on
     * ACTION_DOWN and when fling rejects it; startFlingOverScroll uses only its sign.
     */
    internal var flingVelocity = 0
    private var activePointerId = -1
    /**
     * The offset and direction captured when control moves to the scroll handler. That handler
     * compares its own direction with this one to choose the drag ratio.
     */
    private val touchState = TouchState()
    /**
     * Drag limit in pixels. When it is zero or negative, half the view's size along its axis is
     * used instead.
     */
    var maxOffset = 0f
    var forwardRatio = 0.5f
    val touchDragRatioBack = 1f


    override var velocityRatio = 1f
    private val overScrollListener: MutableList<OnOverScrollListener> by lazy {
        ArrayList()
    }

    // A layout manager from the XML attributes is set in the super constructor, before this runs.
    private var orientation = (layoutManager as? LinearLayoutManager)?.orientation ?: LinearLayoutManager.VERTICAL

    override var enableFlingOverScroll = true
    override var dragStiffness = 200f


    override var dragDampingRatio = 0.9f


    override var flingStiffness = 200f


    override var flingDampingRatio = 0.9f


    /**
     * Stays false until bindAnimations first runs in init. A layout manager set before that
     * therefore does not create animations yet.
     */
    private var initialized = false
    private val animationUpdateListener : DynamicAnimation.OnAnimationUpdateListener by lazy {
        RecyclerOverScrollUpdateListener(this)
    }
    /**
     * Resolved once on first use. It reads RecyclerView's private mViewFlinger and, from that, its
     * mOverScroller, and is used only to sample the current fling speed.
     */
    private val overScroller : OverScroller by lazy {
        val mViewFlinger = RecyclerView::class.java.getDeclaredField("mViewFlinger").let { field ->
            field.isAccessible = true
            field.get(this)
        }
        mViewFlinger.javaClass.getDeclaredField("mOverScroller").let { field ->
            field.isAccessible = true
            field.get(mViewFlinger) as OverScroller
        }
    }
    fun addOverScrollListener(listener: OnOverScrollListener) {
        overScrollListener.add(listener)
    }

    internal fun notifyOverScrollListeners(offset: Float) {
        for (listener in overScrollListener) {
            listener.onOverScroll(offset.toInt())
        }
    }


    private var springBackHandler : SpringBackTouchHandler? = null
    private var scrollHandler : ScrollTouchHandler? = null

    private var edgeHandler : EdgeTouchHandler? = null
    private var touchHandler: TouchHandler? = null

    init {
        // Attributes are read before the animations are created, and all three handlers exist
        // before any touch arrives. Each gesture starts with the edge handler.
        OverScrollable.Initializer.initAttributes(this, attrs, context)
        bindAnimations()
        setOnTouchListener(this)
        addOnScrollListener(OverScrollRecyclerScrollListener(this))
        springBackHandler = SpringBackTouchHandler()
        scrollHandler = ScrollTouchHandler()
        edgeHandler = EdgeTouchHandler()
        touchHandler = edgeHandler
        setOnTouchListener(this)
        // Turns off the platform edge effect; the translation takes its place.
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * The shared update listener is detached from the old animations before they are recreated, so
     * only the new ones drive the offset.
     */
    private fun bindAnimations() {
        initialized = true
        dragOverScrollAnim?.removeUpdateListener(animationUpdateListener)
        flingOverScrollAnim?.removeUpdateListener(animationUpdateListener)
        OverScrollable.Initializer.createAnimations(
            this,
            this
        )
        dragOverScrollAnim?.addUpdateListener(animationUpdateListener)
        flingOverScrollAnim?.addUpdateListener(animationUpdateListener)
    }

    fun resetOverScroll() {
        dragOverScrollAnim?.cancel()
        flingOverScrollAnim?.cancel()
        setOverScrollOffset(0f)
    }

    fun setFlingVelocityRatio(ratio: Float) {
        resetOverScroll()
        // Any ratio of zero or below falls back to 1.
        velocityRatio = if (ratio > 0) ratio else 1f
    }
    /**
     * A list too short to scroll is at both its start and its end.
     */
    fun isAtStart(): Boolean {
        return if (orientation == LinearLayoutManager.HORIZONTAL) {
            !canScrollHorizontally(-1)
        } else {
            !canScrollVertically(-1)
        }
    }

    fun isAtEnd(): Boolean {
        return if (orientation == LinearLayoutManager.HORIZONTAL) {
            !canScrollHorizontally(1)
        } else {
            !canScrollVertically(1)
        }
    }


    /**
     * A LinearLayoutManager's own orientation overrides the argument; the argument is used only
     * for other layout managers.
     */
    fun setOrientation(orientation: Int) {
        val llm = layoutManager
        if (llm is LinearLayoutManager) {
            this.orientation = llm.orientation
        } else {
            this.orientation = orientation
        }
    }

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is LinearLayoutManager) {
            setOrientation(layout.orientation)
            if (initialized) {
                bindAnimations()
            }
        }
    }

    override fun getOrientation(): Int {
        return orientation
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the size along the list's axis; a zero size keeps the previous halfSize, which is
        // the drag limit when maxOffset is not positive.
        val size = if (orientation == LinearLayoutManager.HORIZONTAL) w else h
        if (size > 0) {
            halfSize = size / 2f
        }
    }

    fun setOverScrollOffset(offset: Float) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            translationX = offset
        } else {
            translationY = offset
        }
        // Listeners get the offset truncated toward zero, so 12.7 is reported as 12 and -0.4 as 0.
        notifyOverScrollListeners(offset)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val result = super.fling(velocityX, velocityY)
        flingVelocity = if (orientation != LinearLayoutManager.HORIZONTAL) velocityY else velocityX
        // A fling that RecyclerView rejects, or one slower than 8000 while the view is already
        // moved, is recorded as 0. For example, a translation of 20 with velocityY 5000 gives 0,
        // while 9000 is kept.
        if (!result || transition != 0f && Math.abs(flingVelocity) < 8000) {
            flingVelocity = 0
        }
        return result
    }

    /**
     * Returning false lets RecyclerView handle the event too. Returning true, as the scroll
     * handler does, stops normal scrolling while the view is moved.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enableOverScroll) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                flingVelocity = 0
                // Cancelling both springs lets the finger catch the list where it currently sits.
                dragOverScrollAnim?.cancel()
                flingOverScrollAnim?.cancel()
                activePointerId = event.getPointerId(event.actionIndex)
            }
            MotionEvent.ACTION_MOVE -> {
                return touchHandler?.onMove(event) ?: false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(event.actionIndex)
                // A second finger starts from the current translation, so the view does not jump.
                touchState.offset = transition
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (activePointerId == event.getPointerId(event.actionIndex)) {
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers.
                    activePointerId = event.getPointerId(if (event.actionIndex == 0) 1 else 0)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                return touchHandler?.onRelease() ?: false
            }
        }
        return false
    }

    private val transition: Float
        get() = if (orientation == LinearLayoutManager.HORIZONTAL) {
            translationX
        } else {
            translationY
        }

    private val velocity: Int
        get() = overScroller.currVelocity.toInt()


    interface TouchHandler {
        fun onRelease(): Boolean
        fun onMove(event: MotionEvent): Boolean
    }

    inner class EdgeTouchHandler : TouchHandler {
        val touchState = TouchState()
        override fun onRelease(): Boolean {
            if (transition != 0f) dragOverScrollAnim?.start()
            return false
        }

        /**
         * Takes over only when at the start and dragging forward, at the end and dragging back, or
         * when already moved. It then feeds the same event to the scroll handler and consumes it.
         */
        override fun onMove(event: MotionEvent): Boolean {
            if (!updateTouchState(this@SkyOverScrollRecyclerView, touchState, event)) {
                return false
            }

            if (isAtStart() && touchState.forward || isAtEnd() && !touchState.forward || transition != 0f) {
                // A translation pointing away from the edge the list is at, such as positive while
                // at the end, is cleared instead of continued.
                if (transition > 0f && isAtEnd() || transition < 0f && isAtStart()) {
                    setOverScrollOffset(0f)
                } else {
                    val offset = touchState.offset
                    this@SkyOverScrollRecyclerView.touchState.offset = offset
                    // When already moved, the recorded direction is the sign of the translation
                    // rather than of this move.
                    this@SkyOverScrollRecyclerView.touchState.forward = if (transition == 0f) touchState.forward else transition > 0f
                    touchHandler = scrollHandler
                    scrollHandler?.let {
                        it.onMove(event)
                        return true
                    }
                }
            }
            return false
        }
    }

    inner class ScrollTouchHandler : TouchHandler {
        val touchState = TouchState()
        override fun onRelease(): Boolean {
            // springBack switches straight back to the edge handler, so the spring-back handler
            // does not keep control after release.
            touchHandler = springBackHandler
            springBackHandler?.springBack()
            return false
        }

        override fun onMove(event: MotionEvent): Boolean {
            val scrollTouchState = this@SkyOverScrollRecyclerView.touchState
            if (!updateTouchState(this@SkyOverScrollRecyclerView, touchState, event)) {
                return true
            }

            val size = if (maxOffset > 0) maxOffset else halfSize

            val dragRatio = if (touchState.forward == scrollTouchState.forward) {
                // Resistance grows as the translation nears the limit. With forwardRatio 0.5, size
                // 500 and transition 100, the ratio is 0.5*400/500 = 0.4, so a 10 px move shifts
                // the view 4 px. Moves opposite the handoff direction use touchDragRatioBack.
                forwardRatio * (size - Math.abs(transition)) / size
            } else {
                touchDragRatioBack
            }
            val offset = touchState.delta * dragRatio
            val targetTransition = touchState.offset + offset
            // Applies when the move points opposite the current offset and is larger than it,
            // meaning the drag would cross zero. For example, an offset of 5 with a move of -8
            // qualifies. The view snaps to 0, the offset recorded at handoff is subtracted from
            // RecyclerView's last touch coordinate, and the edge handler takes over again.
            if ((Math.abs(touchState.offset) < Math.abs(offset))
                && ((touchState.offset < 0 && offset > 0) || (touchState.offset > 0 && offset < 0))) {
                setOverScrollOffset(0f)
                // Shift RecyclerView's last touch position by the consumed over-scroll offset
                // so that normal scrolling continues without a jump.
                val lastTouchField = if (orientation == LinearLayoutManager.HORIZONTAL) {
                    RecyclerView::class.java.getDeclaredField("mLastTouchX")
                } else {
                    RecyclerView::class.java.getDeclaredField("mLastTouchY")
                }
                lastTouchField.isAccessible = true
                lastTouchField.set(this@SkyOverScrollRecyclerView, ((lastTouchField[this@SkyOverScrollRecyclerView] as Int) - this@SkyOverScrollRecyclerView.touchState.offset).toInt())
                touchHandler = edgeHandler
                return true
            }
            // Keeps the parent from stealing the gesture while the view is moved.
            parent?.requestDisallowInterceptTouchEvent(true)
            setOverScrollOffset(targetTransition)
            return true
        }
    }

    inner class SpringBackTouchHandler : TouchHandler {
        override fun onRelease(): Boolean {
            return true
        }

        fun springBack() {
            dragOverScrollAnim?.start()
            touchHandler = edgeHandler
        }

        override fun onMove(event: MotionEvent): Boolean {
            return true
        }
    }

    companion object {
        const val ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL
        fun startFlingOverScroll(view: SkyOverScrollRecyclerView) {
            // The sampled scroller speed is negated when the recorded fling was positive. The
            // spring starts only at an end, with a non-zero result and fling over-scroll enabled,
            // and its start velocity is scaled by velocityRatio.
            val velocity = if (view.flingVelocity > 0) -view.velocity else view.velocity
            if (view.isAtEnd() || view.isAtStart()) {
                if (velocity != 0 && view.enableFlingOverScroll) {
                    (view.flingOverScrollAnim?.setStartVelocity(velocity * view.velocityRatio) as? SpringAnimation)?.start()
                }
            }
        }

        fun transitionOf(view: SkyOverScrollRecyclerView): Float {
            return view.transition
        }

        /**
         * The delta is measured between the current sample and the oldest historical one in this
         * event, for the active pointer, or pointer 0 if it is not found. The method returns false
         * when there is no history, when the motion runs more across the axis than along it, or
         * when the delta is 0. For example, a vertical list with y 110 against 100 and x moved 3
         * gives delta 10 and forward true.
         */
        fun updateTouchState(view: SkyOverScrollRecyclerView, other: TouchState, event: MotionEvent): Boolean {
            if (event.historySize != 0) {
                val actionIndex = event.findPointerIndex(view.activePointerId).let {
                    if (it == -1) 0 else it
                }
                val yDelta = event.getY(actionIndex) - event.getHistoricalY(actionIndex, 0)
                val xDelta = event.getX(actionIndex) - event.getHistoricalX(actionIndex, 0)
                if ((view.orientation == ORIENTATION_HORIZONTAL && Math.abs(xDelta) < Math.abs(yDelta)) ||
                    (view.orientation == LinearLayoutManager.VERTICAL && Math.abs(yDelta) < Math.abs(xDelta))) return false

                if (view.orientation == ORIENTATION_HORIZONTAL) {
                    // The offset is the view's current translation, not the value held in the
                    // outer state.
                    other.offset = view.translationX
                    other.delta = xDelta
                } else {
                    other.offset = view.translationY
                    other.delta = yDelta
                }
                other.forward = other.delta > 0f
                return other.delta != 0f
            }

            return false
        }
    }

    inner class TouchState {
        var offset = 0f
        var delta = 0f
        var forward = false
    }
}
