/*
 * Drives a bottom panel inside a CoordinatorLayout: layout places the child at the offset for its
 * state, touch moves it through a drag spring, and on release it settles to a rest offset or out
 * of view. onInterceptTouchEvent watches a gesture and, using the scroll containers found in the
 * panel, decides whether to take it. onTouchEvent then feeds moves to the drag animation, and on
 * release it hands over the velocity and targets the settle animation through snapToNearest. The
 * three animations are created once, on the first layout, and report back through onUpdate, onStop
 * and their start and end callbacks, which update state and the settling and dragging flags. State
 * is an integer: 1 while flinging, 2 at collapsedOffset, 3 at hiddenOffset, 5 at halfOffset and 4
 * out of view, and most changes reach BottomPanelCallback.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.dynamics.ActionListener
import app.dynamics.UpdateListener
import app.dynamics.AnimationController
import app.dynamics.DragAnimation
import app.dynamics.DynamicAction
import app.dynamics.FlingAnimation
import app.dynamics.PositionAnimation
import com.solmevia.weather.R
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max

/**
 * The behavior registers itself as update and end listener of its own animations and holds its
 * panel weakly in viewRef, so each instance serves one panel view.
 */
open class SkyBottomPanelBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>(context, attrs), UpdateListener, ActionListener {
    /**
     * Either flag being true makes both touch handlers return false at once, so the panel ignores
     * gestures.
     */
    var dragDisabled = false
    var nestedDisabled = false
    /**
     * Fling cap in pixels per second from ViewConfiguration, used whenever velocity is computed
     * over 1000 ms units.
     */
    var maxFlingVelocity = 0f
    /**
     * Rest tops in parent pixels, each parentHeight minus a height and clamped at 0, recomputed on
     * every layout.
     */
    var collapsedOffset = 0
    var halfOffset = 0
    var hiddenOffset = 0
    var viewRef: WeakReference<V>? = null
    /**
     * Obtained lazily; it is recycled and nulled after each move past the slop during interception
     * and after a fling, so the next event starts a fresh one.
     */
    var velocityTracker: VelocityTracker? = null
    var dragHelper: AnimationController? = null
    var settleAnimator: PositionAnimation? = null
    var dragAnimator: DragAnimation? = null
    var flingAnimator: FlingAnimation? = null
    /**
     * Guards setupAnimators so the animations are built once, even though layout runs many times.
     */
    var attached = false
    /**
     * The child's y at the last down event; it anchors the drag offset.
     */
    var startY = 0f
    var yVelocity = 0f
    /**
     * Screen coordinates of the down event; they are not updated on move, so interception
     * hit-tests against where the gesture began.
     */
    var lastRawX = 0
    var lastRawY = 0
    var touchSlop = 0f
    /**
     * Also set only on down, so the slop test measures total travel since the down.
     */
    var lastTouchY = 0f
    /**
     * dragging is what interception returns; tracking marks a down inside the panel; settling
     * blocks a new drag anchor while a drag or animation is in control.
     */
    var dragging = false
    var tracking = false
    var settling = false
    val maxVelocityThreshold = 15000f
    val minVelocityThreshold = 1200f
    /**
     * Scroll containers in the panel, weakly keyed, each with a code: attachScrollListeners stores
     * 1, and interception acts on 1 and 3. An entry whose view was collected stays but never
     * matches a touch.
     */
    val scrollChildMap = HashMap<WeakReference<View?>, Int?>()
    var downX = 0f
    var downY = 0f
    var deltaX = 0f
    var deltaY = 0f
    val scrollListener = ScrollListener(this)
    /**
     * When set and not negative it becomes the drag spring's restitution, capped at 1.
     */
    var initialRatio: Float? = null
    /**
     * Starts at 3, so the first layout puts the child at hiddenOffset.
     */
    var state = 3
    /**
     * -1 means unset; the first layout fills it and later layouts keep that value.
     */
    var peekHeight = -1
        private set
    var halfHeight = -1
        private set
    var expandedHeight = -1
        private set
    var hideable = false
    var skipCollapsed = false
    private var parentHeight = 0
    private var childHeight = 0f
    var callback: BottomPanelCallback? = null

    /** Same as hideable. */
    var isHideable: Boolean
        get() = hideable
        @JvmName("setIsHideable") set(value) {
            hideable = value
        }

    /** Whether the panel follows drags (the opposite of dragDisabled). */
    var draggable: Boolean
        get() = !dragDisabled
        set(value) {
            dragDisabled = !value
        }

    /** The content takes the full allowed height (parent height x maxHeightRatio), not its own. */
    var fullHeight = false

    /** The content is at most this part of the parent's height. */
    var maxHeightRatio = 1f

    /** The part of the content's height shown when the panel rests, unless peekHeight is set. */
    var peekRatio = 1f

    /** The settle under way is a hide: its start reports state 4. */
    private var hiding = false

    /**
     * A dimension missing from the attributes stays -1 and is derived in onLayoutChild.
     */
    init {
        context.obtainStyledAttributes(attrs, com.google.gson.internal.Styleables.SKY_BOTTOM_PANEL_BEHAVIOR).apply {
            hideable = getBoolean(R.styleable.SkyBottomPanelBehavior_Layout_panelHideable, false)
            skipCollapsed = getBoolean(R.styleable.SkyBottomPanelBehavior_Layout_panelSkipCollapsed, false)
            expandedHeight = getDimensionPixelSize(R.styleable.SkyBottomPanelBehavior_Layout_panelExpandedHeight, -1)
            halfHeight = getDimensionPixelSize(R.styleable.SkyBottomPanelBehavior_Layout_panelHalfHeight, -1)
            peekHeight = getDimensionPixelSize(R.styleable.SkyBottomPanelBehavior_Layout_panelPeekHeight, -1)
            recycle()
        }
        ViewConfiguration.get(context).apply {
            maxFlingVelocity = scaledMaximumFlingVelocity.toFloat()
            touchSlop = this.scaledTouchSlop.toFloat()
        }
    }

    /**
     * Returns true only once a drag has started, after which the parent routes the rest of the
     * gesture to onTouchEvent.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (!child.isShown || dragDisabled || nestedDisabled) {
            return false
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(ev)
        val action = ev.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastTouchY = ev.y
                startY = child.y
                lastRawX = ev.rawX.toInt()
                lastRawY = ev.rawY.toInt()
                // Only a down inside the panel stops the running animations and marks the gesture
                // as tracked; a down outside leaves the flags unchanged.
                if (isTouchInside(child, lastRawX, lastRawY)) {
                    // 如果点击在child内，则立刻停止动画。
                    dragging = false
                    flingAnimator?.stop()
                    settleAnimator?.stop()
                    tracking = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isTouchInside(child, lastRawX, lastRawY)) {
                    return false
                }
                val yDiff = ev.y - lastTouchY
                // Once travel passes the slop, every further move repeats this decision.
                if (abs(yDiff.toDouble()) > touchSlop) {
                    velocityTracker!!.computeCurrentVelocity(1000, maxFlingVelocity)
                    var touchScrollRef: WeakReference<View?>? = null // 选取第一个符合条件的。

                    // Takes the first entry, in the map's unspecified iteration order, whose view
                    // contains the down point.
                    var it = scrollChildMap.entries.iterator()
                    while (it.hasNext()) {// 选取受到Touch影响的ScrollView存成touchScrollRef
                        val pair = it.next()
                        if (isTouchInside(pair.key.get(), lastRawX, lastRawY)) {
                            touchScrollRef = pair.key
                            break
                        }
                    }
                    val touchScrollView = touchScrollRef?.get()
                    // With no scroll container under the finger, or with its view collected, the
                    // panel takes the drag.
                    if (touchScrollView == null) {
                        startDragging(ev)
                    } else {
                        val scrollCode = touchScrollRef?.let { scrollChildMap[it] }
                        if (scrollCode == null) {
                            startDragging(ev)
                        } else {
                            // A container that cannot scroll either way never competes, so the
                            // panel drags.
                            if (!touchScrollView.canScrollVertically(1) && !touchScrollView.canScrollVertically(-1)) {
                                startDragging(ev)
                            } else when (scrollCode) {
                                3 -> if (ev.y - lastTouchY < 0) {
                                    startDragging(ev)
                                }
                                1 -> if (ev.y - lastTouchY > 0) {
                                    startDragging(ev)
                                }
                            }

                        }
                    }
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
            }

            // A release that never became a drag still snaps the panel to a rest offset, unless a
            // settle is already under way.
            MotionEvent.ACTION_UP -> {
                if (!settling) {
                    val finalOffset = snapToNearest(child.y)
                    settleAnimator?.setTarget(finalOffset, finalOffset)
                }
            }
        }
        return dragging
    }

    /**
     * Lays the child out, sizes its content, derives the rest heights and offsets, places the
     * child for its state, then prepares scroll listeners and animation bounds and sizes.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val oldY = child.top
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height

        if (child is ViewGroup) {
            // The first child is taken as the content. With a 2000 px parent, maxHeightRatio 0.8
            // and 1800 px content, the content becomes 1600 px, the bottom padding is 2000 - 1600
            // = 400, and with peekRatio 0.5 the peek is 800.
            val insideView = child.getChildAt(0)
            fitContentHeight(insideView)
            child.setPadding(0, 0, 0, child.height - insideView.height)
            if (peekHeight == -1) {
                peekHeight = (insideView.height * peekRatio).toInt()
            }
        } else if (peekHeight == -1) {
            peekHeight = child.height
        }
        // Unset half and expanded heights copy the peek, so a panel given only a peek has all
        // three offsets equal.
        if (halfHeight == -1) {
            halfHeight = peekHeight
        }
        if (expandedHeight == -1) {
            expandedHeight = peekHeight
        }
        // Example: parent 1000 with peek 600, half 400 and expanded 200 gives collapsedOffset 400,
        // halfOffset 600 and hiddenOffset 800.
        collapsedOffset = max(0, parentHeight - peekHeight)
        halfOffset = max(0, parentHeight - halfHeight)
        hiddenOffset = max(0, parentHeight - expandedHeight)
        childHeight = child.height.toFloat()
        // State 4 on a panel that is not hideable keeps the laid-out position; state 1 restores
        // the top from before layout, so a running fling is not reset.
        when (state) {
            2 -> {
                child.y = collapsedOffset.toFloat()
            }
            5 -> {
                child.y = halfOffset.toFloat()
            }
            4 -> {
                if (hideable) {
                    child.y = parentHeight.toFloat()
                }
            }
            3 -> {
                child.y = hiddenOffset.toFloat()
            }
            1 -> {
                child.offsetTopAndBottom(oldY - child.top)
            }
        }
        viewRef = WeakReference(child)
        attachScrollListeners(child)
        setupAnimators(child)
        // A hideable or skip-collapsed panel may be dragged down to two child heights below
        // collapsedOffset, any other only one child height below hiddenOffset; collapsedOffset is
        // always the top bound.
        val floorBound: Float = if (hideable || skipCollapsed) {
            collapsedOffset + 2 * child.height.toFloat()
        } else {
            (hiddenOffset + child.height).toFloat()
        }
        dragAnimator!!.setBounds(RectF(0f, collapsedOffset.toFloat(), child.width.toFloat(), floorBound))
        initialRatio?.let { ratio ->
            dragAnimator?.let {
                if (ratio >= 0f) {
                    it.restitution = minOf(ratio, 1f)
                }
            }
        }
        // Sizes are refreshed on every layout even though the animators are created only once.
        dragAnimator!!.setSize(child.width.toFloat(), child.height.toFloat())
        settleAnimator!!.setSize(child.width.toFloat(), child.height.toFloat())
        flingAnimator!!.setSize(child.width.toFloat(), child.height.toFloat())
        return true
    }

    /**
     * Finishes a gesture that interception tracked, or drives a drag itself when the touch lands
     * below the panel's top or a settle is running.
     */
    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown || dragDisabled || nestedDisabled) {
            return false
        }
        val action = event.actionMasked
        // A tracked gesture gets one pass here: the flag is cleared and false returned, and on
        // release without a drag the panel flings and snaps.
        if (tracking) {
            when (action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!dragging) {
                        fling()
                        if (!settling) {
                            val finalOffset = snapToNearest(child.y)
                            settleAnimator?.setTarget(finalOffset, finalOffset)
                        }
                    }
                }
            }
            tracking = false
            return false
        } else {
            // child.y and event.y are both parent coordinates, so this tests whether the touch is
            // below the panel's top.
            if (child.y < event.y || settling) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker!!.addMovement(event)
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        // The drag is anchored only when no settle is running, so a touch during a
                        // settle leaves the current anchor in place.
                        if (!settling) {
                            dragAnimator?.setDragOffset(event.y, startY)
                            settling = true
                            dragging = true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        deltaX = event.x - downX
                        deltaY = event.y - downY
                        downX = event.x
                        downY = event.y
                        dragAnimator?.moveTo(event.y) // 跟随手指移动
                        // onSlide receives the panel on every move, whichever side of hiddenOffset
                        // its top lies.
                        val top = child.y.toInt()
                        viewRef?.get()?.let {
                            callback?.let { cb ->
                                if (top > hiddenOffset) {
                                    cb.onSlide(it)
                                } else {
                                    cb.onSlide(it)
                                }
                            }
                        }

                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // The release velocity reaches the drag spring before the settle target is
                        // set.
                        fling()
                        // The released panel springs, with its release velocity, to the nearest
                        // rest offset (or out of view when hidden).
                        val finalOffset = snapToNearest(child.y)
                        settleAnimator?.setTarget(finalOffset, finalOffset)
                    }
                }
                // Consuming the event keeps the rest of the gesture coming here.
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Any drag frame at or below collapsedOffset, the top of the drag bounds, clears dragging and
     * stops fling and settle, leaving the drag spring alone to move the panel; while state is 4,
     * each such frame reports 4 again.
     */
    override fun onUpdate(animation: DynamicAction<*>) {
        if (animation is DragAnimation && animation.getCurrentValue() >= collapsedOffset) {
            dragging = false
            flingAnimator?.stop()
            settleAnimator?.stop()
            if (state == 4) {
                viewRef?.get()?.let {
                    callback?.onStateChanged(4, it)
                }
            }
        }
    }

    /**
     * Registered in setupAnimators as the end listener of the settle animation.
     */
    override fun onStop(animation: DynamicAction<*>) {
        // A finished or interrupted settle lets the next gesture start a drag again.
        settling = false
        if (dragging && animation is PositionAnimation) {
            abs(animation.getCurrentValue() - collapsedOffset).compareTo(2f)
            abs(animation.getCurrentValue() - halfOffset).compareTo(2f)
            abs(animation.getCurrentValue() - hiddenOffset).compareTo(2f)
        }
        dragging = false
    }

    /**
     * Acts only while the drag animation reports dragging: a finger leaving at 3000 px/s downward
     * gives the drag spring a start velocity of 3000, capped by maxFlingVelocity. Settling is
     * cleared and the tracker is released.
     */
    fun fling() {
        if (dragAnimator?.dragging == true) {
            // 这里是计算这次手指操作的速度，传递给DragAnimation
            velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)
            yVelocity = velocityTracker?.yVelocity ?: 0f
            dragAnimator?.setStartVelocity(yVelocity)
            settling = false
            velocityTracker?.recycle()
            velocityTracker = null
        }
    }

    /**
     * Walks the view tree depth first and stops at the first scroll container on each branch, so
     * containers nested inside it are not registered. A view already present as a referent is
     * skipped, which keeps repeated layouts from adding duplicates.
     */
    fun attachScrollListeners(view: View?) {
        if (view == null) {
            return
        }
        if (view is NestedScrollView || view is RecyclerView || view is ScrollView || view is ListView) {
            var needAttach = true
            val iterator = scrollChildMap.iterator()
            while (iterator.hasNext()) {
                val pair = iterator.next()
                if (pair.key.get() == view) {
                    needAttach = false
                    break
                }
            }
            if (needAttach) {
                scrollChildMap.put(WeakReference(view), 1)
                view.setOnScrollChangeListener(scrollListener)
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                attachScrollListeners(view.getChildAt(i))
            }
        }
    }

    /**
     * Returns the offset to settle at and records the matching state through updateState; it also
     * sets hiding, which the settle start callback reads.
     */
    fun snapToNearest(y: Float): Float {
        // Only a hideable panel released a quarter of its visible height below its lowest rest
        // offset hides; it then settles out of view.
        val lowestRest = maxOf(collapsedOffset, halfOffset, hiddenOffset)
        // With lowest rest 800 and parent 1000, the threshold is 800 + 200 / 4 = 850, so a
        // hideable panel released at 900 returns 1000, below the parent.
        hiding = hideable && y > lowestRest + (parentHeight - lowestRest) / 4f
        if (hiding) {
            return parentHeight.toFloat()
        }
        // These bands assume collapsedOffset ≤ halfOffset ≤ hiddenOffset and send each position to
        // the nearer neighbour.
        if (y >= hiddenOffset) {
            updateState(3)
            return hiddenOffset.toFloat()
        } else if (y <= collapsedOffset) {
            updateState(2)
            return collapsedOffset.toFloat()
        } else if (y < hiddenOffset && y >= halfOffset) {
            // Integer division: half 600 and hidden 801 give a midpoint of 100 + 600 = 700, so 750
            // snaps to hidden and 650 to half.
            val halfToHiddenMid = (hiddenOffset - halfOffset) / 2 + halfOffset
            if (y > halfToHiddenMid) {
                updateState(3)
                return hiddenOffset.toFloat()
            } else {
                updateState(5)
                return halfOffset.toFloat()
            }
        } else if (y < halfOffset && y >= collapsedOffset) {
            val collapsedToHalfMid = (halfOffset - collapsedOffset) / 2 + collapsedOffset
            if (y > collapsedToHalfMid) {
                updateState(5)
                return halfOffset.toFloat()
            } else {
                updateState(2)
                return collapsedOffset.toFloat()
            }
        }
        when (state) {
            3 -> {
                return hiddenOffset.toFloat()
            }
            4 -> {
                return childHeight.toFloat()
            }
            5 -> {
                return halfOffset.toFloat()
            }
            else -> {
                return collapsedOffset.toFloat()
            }
        }
    }

    /**
     * Binds fling, settle and drag animations to the child's translationY and registers them with
     * one controller. All of this runs only on the first call.
     */
    fun setupAnimators(child: V) {
        if (!attached) {
            attached = true
            dragHelper = AnimationController(child.context)
            flingAnimator = FlingAnimation().also {
                it.setProperties(AnimationController.TRANSLATION_Y)
                it.target = child
                it.bindTarget()
                it.damping = 5f
                // A fling start puts the panel into state 1, notifying only on a change; the
                // callback fires before state is assigned.
                it.startCallback = Runnable {
                    settling = true
                    viewRef?.get()?.let { view ->
                        callback?.let { cb ->
                            if (state != 1)
                                cb.onStateChanged(1, view)
                        }
                    }
                    state = 1
                }
            }

            settleAnimator = PositionAnimation().also {
                it.setProperties(AnimationController.TRANSLATION_Y)
                it.target = child
                it.bindTarget()
                it.damping = 5f
                it.setSpringParams(4f, 0.7f)
                // Every settle start marks settling, so touches during it take the settling path
                // in onTouchEvent.
                it.startCallback = Runnable {
                    settling = true
                    // Only a hide reports state 4 (which cancels the dialog); other settles keep
                    // the state snapToNearest set.
                    if (!hiding) return@Runnable
                    viewRef?.get()?.let { view ->
                        callback?.let { cb ->
                            if (state != 4)
                                cb.onStateChanged(4, view)
                        }
                    }
                    state = 4
                }
            }

            dragAnimator = DragAnimation().also {
                it.damping = 5f
                it.setSpringParams(10f, 0.3f)
                it.target = child
                it.bindTarget()
                // When the drag ends, the callback receives whatever state is current.
                it.endCallback = Runnable {
                    callback?.onStateChanged(state, child)
                }
            }
            dragHelper!!.addAnimation(settleAnimator!!)
            dragHelper!!.addAnimation(flingAnimator!!)
            dragHelper!!.addAnimation(dragAnimator!!)
            // All three animations report frames to onUpdate, but only the settle animation
            // reports its end to onStop.
            dragHelper!!.addUpdateListener(this, settleAnimator!!)
            dragHelper!!.addUpdateListener(this, flingAnimator!!)
            dragHelper!!.addUpdateListener(this, dragAnimator!!)
            dragHelper!!.addEndListener(settleAnimator!!, this)
        }
    }

    /**
     * Sizes the content to fullHeight / maxHeightRatio: the full allowed height, or its own height
     * capped at it.
     */
    private fun fitContentHeight(content: View) {
        // A 2000 px parent with ratio 0.8 caps at 1600; fullHeight always uses 1600, otherwise
        // 1200 px content stays 1200 and 1800 px becomes 1600.
        val cap = (parentHeight * maxHeightRatio).toInt()
        val target = if (fullHeight) cap else minOf(content.measuredHeight, cap)
        if (content.height != target) {
            content.measure(
                View.MeasureSpec.makeMeasureSpec(content.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(target, View.MeasureSpec.EXACTLY)
            )
            // The top is kept and only the bottom moves to fit the new height.
            content.layout(content.left, content.top, content.right, content.top + target)
        }
    }

    /**
     * Compares screen coordinates against the view's measured size with edges inclusive; a null or
     * hidden view never contains the point.
     */
    fun isTouchInside(view: View?, x: Int, y: Int): Boolean {
        if(view == null) return false
        if (!view.isShown) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]

        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight

        return y in top..bottom && x in left..right
    }

    /**
     * Only the first call while no settle is running anchors the drag at startY; later calls just
     * keep dragging true.
     */
    fun startDragging(event: MotionEvent) {
        dragging = true
        if (!settling) {
            dragAnimator?.setDragOffset(event.y, startY)
            settling = true
        }
    }

    /**
     * Does nothing when the state is unchanged; the callback is skipped when the stored state is
     * 4, which the settle start reports itself.
     */
    fun updateState(state: Int) {
        if (this.state != state) {
            // 超出 1..5 的值回落到 3
            this.state = if (state in 1..5) state else 3
            viewRef?.get()?.let {
                callback?.let { cb ->
                    if (this.state != 4) {
                        cb.onStateChanged(state, it)
                    }
                }
            }
        }
    }

    fun setMStateListener(listener: StateListener?) {
    }

    interface StateListener

    /**
     * onSlide runs on each drag move in onTouchEvent; onStateChanged comes from updateState, the
     * animation callbacks and onUpdate.
     */
    abstract class BottomPanelCallback {

        abstract fun onSlide(bottomSheet: View)

        abstract fun onStateChanged(newState: Int, bottomSheet: View)
    }
}
