/*
 * A bottom panel whose moving part is a coordinator layout wrapping a template layout, dragged and
 * animated vertically over this frame. onLayout turns the template's height limits into snap tops
 * and places the coordinator at the top for the current state. These tops are the expanded,
 * half-expanded and collapsed positions, plus a hidden top at the frame's full height.
 * onInterceptTouchEvent decides whether a vertical drag belongs to the panel or to a scrolling
 * child, and onTouchEvent then feeds the drag animation. On release, dispatchTouchEvent passes the
 * drag velocity on or springs to the nearest snap top. The animations are built in
 * onAttachedToWindow and released on detach; onLayout and the touch methods use them, so the panel
 * must be attached before it is laid out or touched.
 */
package com.solmevia.skydesign.bottompanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.AppEnvironment
import com.solmevia.weather.R
import util.Dimens
import drawable.ColorStateDrawable
import app.dynamics.ActionListener
import app.dynamics.UpdateListener
import app.dynamics.AnimationController
import app.dynamics.DragAnimation
import app.dynamics.DynamicAction
import app.dynamics.FlingAnimation
import app.dynamics.PositionAnimation
import app.util.AppUtils
import kotlin.math.abs

/**
 * Implements both animation listener interfaces so it can register itself with its own animation
 * controller for update and end callbacks.
 */
open class SkyBottomPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(
    context, attrs
), UpdateListener, ActionListener {
    /**
     * Read only in onLayout: if either flag is true, the drag bounds reach down to mExpandTop plus
     * two coordinator heights instead of mCollapsedTop plus one.
     */
    internal var mCanCancelByDis = false
    internal var mCanCancelByVel = false
    /**
     * While true, both touch methods give up the event at once, and playExitAnimation hides the
     * keyboard and uses the keyboard variant of the exit animation.
     */
    private var mKeyboardShowing = false
    var keyBoardExtraOffset = 0
    /**
     * When true, neither onInterceptTouchEvent nor onTouchEvent handles touches.
     */
    var noDrag = false
    /**
     * When true, onLayout lifts the three snap tops by the navigation bar height; mHideTop is not
     * lifted.
     */
    var needCheckNavigationHeight = false
    /**
     * Guards animation setup so it runs once per attachment; onDetachedFromWindow sets it back to
     * true.
     */
    private var mNeedInit = true
    private var mDownX = 0f
    private var mLastY = 0f
    private var mDeltaX = 0f
    private var mDeltaY = 0f
    /**
     * These four are assigned in onAttachedToWindow and throw if read before the first attach.
     */
    lateinit var mDynamicAnimator: AnimationController
    lateinit var mFlingAction: FlingAnimation
    lateinit var mSpringAction: PositionAnimation
    lateinit var mDragAction: DragAnimation
    lateinit var mParentView: CoordinatorLayout
    internal lateinit var mChildView: SkyBottomPanelTemplateLayout
    /**
     * Obtained lazily on the first touch event; recycled and nulled only in
     * computeReleaseVelocity, and only while the drag action is dragging.
     */
    var mVelocityTracker: VelocityTracker? = null
    var mMaximumVelocity = 0f
    /**
     * Tops are y values of the coordinator in this frame; a smaller value shows more of the panel,
     * so for consistent heights mExpandTop <= mHalfExpandTop <= mCollapsedTop <= mHideTop.
     */
    var mHideTop = 0f
    var mHalfExpandTop = 0f
    var mExpandTop = 0f
    var mCollapsedTop = 0f
    var mDownY = 0f
    /**
     * Coordinator y at ACTION_DOWN, used as the origin when the drag action is given its offset.
     */
    var mRootViewYWhenDown = 0f
    var mCurrentYVel = 0f
    var mMinTouchSlop = 0f
    /**
     * Set when the panel takes a drag and cleared when an animation stops or a new touch lands on
     * the template; onInterceptTouchEvent returns it, so while true the gesture goes to
     * onTouchEvent.
     */
    var mIsScrolling = false
    /**
     * True while the panel owns the current drag; keeps setDragOffset from being called again in
     * the same gesture.
     */
    var mIsDragging = false
    var mTwoStateChangeMinVel = 0f
    var mOneStateChangeMinVel = 0f
    /**
     * Raw screen coordinates of ACTION_DOWN, because isPointInView compares against
     * getLocationOnScreen.
     */
    var initialX = 0
    var initialY = 0

    // 0: default, 1: half expanded, 2: expanded, 3: collapsed
    var mCurrentState = 0
    /**
     * -1 means unset; onLayout copies the template's height into each one still at -1, so a value
     * set before the first layout is kept.
     */
    internal var mMinHeight = -1
    internal var mMiddleHeight = -1
    internal var mMaxHeight = -1

    /** Scrolling views inside the panel; a drag over one that can still scroll is left to it. */
    private val scrollableChildren = ArrayList<View>()

    /**
     * The template is added to the coordinator before the coordinator is added here, then the
     * touch slop and maximum fling velocity are read for this context.
     */
    init {
        // The moving part: a coordinator holding the template, whose container takes the content.
        mParentView = CoordinatorLayout(context)
        mChildView = SkyBottomPanelTemplateLayout(context)
        // WRAP_CONTENT lets the template keep its content height, which onLayout compares with the
        // coordinator height to pad it.
        mParentView.addView(mChildView, CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mParentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        ViewConfiguration.get(context).also {
            mMaximumVelocity = it.scaledMaximumFlingVelocity.toFloat()
            mMinTouchSlop = it.scaledTouchSlop.toFloat()
        }
    }

    var mStateListener: StateListener?
        get() = null
        set(value) {}

    var panelCoordinateListener: PanelCoordinateListener?
        get() = null
        set(value) {}

    /**
     * States 1 and 2 map to their own tops; every other value, including 0 and 3, places the panel
     * at the collapsed top.
     */
    private val curTop: Float
        get() = when (mCurrentState) {
            1 -> mHalfExpandTop
            2 -> mExpandTop
            else -> mCollapsedTop
        }

    /**
     * Called for all three animations but reacts only to the fling: once a fling update reports y
     * >= mExpandTop, the fling and spring are stopped, scrolling is cleared and the exit animation
     * plays.
     */
    override fun onUpdate(dynamicAction: DynamicAction<*>) {
        if (dynamicAction is FlingAnimation) {
            if (dynamicAction.currentValue >= mExpandTop) {
                mIsScrolling = false
                mFlingAction.stop()
                mSpringAction.stop()
                playExitAnimation()
            }
        }
    }

    //判断是否达到了预期的位置，若是正常结束
    override fun onStop(dynamicAction: DynamicAction<*>) {
        // Only the spring has this view as an end listener; whatever the stop position,
        // mIsScrolling ends up false so the next gesture is not intercepted straight away.
        if (mIsScrolling && dynamicAction is PositionAnimation) {
            val action = dynamicAction
            val expandPos = action.currentValue
            val expandReached = abs(expandPos - mExpandTop) < 2f
            val halfPos = action.currentValue
            val halfReached = abs(halfPos - mHalfExpandTop) < 2f
            val collPos = action.currentValue
            val collapsedReached = abs(collPos - mCollapsedTop) < 2f
        }
        mIsScrolling = false
    }

    /**
     * The exit animation runs on the coordinator, so the frame itself stays in place while the
     * panel content leaves.
     */
    fun playExitAnimation() {
        var animation: Animation = AnimationUtils.loadAnimation(
            context,
            R.anim.solmevia_dynamic_anim_exit_bottom_dialog
        )
        if (mKeyboardShowing) {
            AppUtils.hideKeyboard(this)
            animation = AnimationUtils.loadAnimation(
                context,
                R.anim.solmevia_dynamic_anim_exit_bottom_dialog_with_keyboard
            )
        }
        mParentView.startAnimation(animation)
        animation.setAnimationListener(PanelExitListener(this))
    }

    /**
     * super runs first so the intercept and touch handlers see the event before the release logic
     * below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only when the panel is not mid-scroll: any drag velocity is handed over, and if
                // no drag remains, the spring settles on the snap top nearest the current y.
                if (!mIsScrolling) {
                    computeReleaseVelocity()
                    if (!mIsDragging) {
                        val parentViewTop = getSnapTop(mParentView.y, mCurrentState)
                        mSpringAction.setTarget(parentViewTop, parentViewTop)
                    }
                }
            }
        }
        return result
    }

    /**
     * Velocity is computed in pixels per second (units of 1000 ms) and capped at mMaximumVelocity;
     * with no tracker the start velocity is 0. If the drag action is not dragging, nothing
     * changes, including the tracker and mIsDragging.
     */
    fun computeReleaseVelocity() {
        if (mDragAction.dragging) {
            mVelocityTracker?.computeCurrentVelocity(1000, mMaximumVelocity)
            mCurrentYVel = if (mVelocityTracker != null) {
                mVelocityTracker!!.yVelocity
            } else {
                0f
            }
            mDragAction.setStartVelocity(mCurrentYVel)
            mIsDragging = false
            if (mVelocityTracker != null) {
                mVelocityTracker!!.recycle()
                mVelocityTracker = null
            }
        }
    }

    fun setKeyboardShowing(keyboardShowing: Boolean) {
        mKeyboardShowing = keyboardShowing
    }

    fun setListenKeyboard(listen: Boolean) {}

    /**
     * Depth-first search from the given view; it stops descending at the first scrolling view, so
     * scrolling views nested inside another are not added, and null is ignored.
     */
    fun checkScrollableChildren(view: View?) {
        if (view == null) return
        if (view is NestedScrollView
            || view is RecyclerView
            || view is ScrollView
            || view is ListView
        ) {
            if (!scrollableChildren.contains(view)) scrollableChildren.add(view)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                checkScrollableChildren(view.getChildAt(i))
            }
        }
    }

    /*************************************************
     * Below is the BottomPanel sliding animation API
     */
    fun getSnapTop(parentTop: Float, curState: Int): Float {
        // Chooses a snap top for y and stores the matching state as a side effect. At or below
        // collapsed means collapsed; at or above expanded means expanded; in between, the midpoint
        // of each band decides.
        val snapTop: Float
        if (parentTop >= mCollapsedTop) {
            mCurrentState = 3
            snapTop = mCollapsedTop
        } else if (parentTop <= mExpandTop) {
            mCurrentState = 2
            snapTop = mExpandTop
        } else if (parentTop < mCollapsedTop && parentTop >= mHalfExpandTop) {
            // Example: half 1200, collapsed 1700, midpoint 1450; y 1500 snaps to collapsed, y 1400
            // to half. A y exactly at the midpoint goes to the upper top.
            if (parentTop > mHalfExpandTop + (mCollapsedTop - mHalfExpandTop) / 2f) {
                mCurrentState = 3
                snapTop = mCollapsedTop
            } else {
                mCurrentState = 1
                snapTop = mHalfExpandTop
            }
        } else if (parentTop < mHalfExpandTop && parentTop >= mExpandTop) {
            if (parentTop > mExpandTop + (mHalfExpandTop - mExpandTop) / 2f) {
                mCurrentState = 1
                snapTop = mHalfExpandTop
            } else {
                mCurrentState = 2
                snapTop = mExpandTop
            }
        } else {
            // Reached only when y fits none of the ranges above, which needs the tops out of
            // order; the state is left unchanged and curState picks the top, with 0 giving
            // mHideTop and unknown values 0.
            snapTop = when (curState) {
                1 -> mHalfExpandTop
                2 -> mExpandTop
                3 -> mCollapsedTop
                0 -> mHideTop
                else -> 0f
            }
        }
        return snapTop
    }

    val peekHeightAuto: Int
        get() = 0

    val middleHeightAuto: Int
        get() = 0

    val expandHeightAuto: Int
        get() = 0

    /**
     * x and y must be screen coordinates. The view is measured size only, edges count as inside,
     * and a null or hidden view never contains the point.
     */
    fun isPointInView(v: View?, x: Int, y: Int): Boolean {
        if (v != null && v.isShown) {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = left + v.measuredWidth
            val bottom = top + v.measuredHeight
            if (y in top..bottom && x >= left && x <= right) {
                return true
            }
        }
        return false
    }

    /**
     * All three animations drive the coordinator, fling and spring through TRANSLATION_Y. This
     * view receives updates from all three but end events only from the spring.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mNeedInit) {
            mDynamicAnimator = AnimationController(this.context)
            val flingAction = FlingAnimation()
            flingAction.setProperties(AnimationController.TRANSLATION_Y)
            flingAction.target = mParentView
            flingAction.bindTarget()
            flingAction.damping = 5f
            flingAction.startCallback = Runnable {}
            mFlingAction = flingAction
            val springAction = PositionAnimation()
            springAction.setProperties(AnimationController.TRANSLATION_Y)
            springAction.target = mParentView
            springAction.bindTarget()
            springAction.damping = 5f
            springAction.setSpringParams(4f, 0.7f)
            springAction.startCallback = Runnable {}
            mSpringAction = springAction
            val dragAction = DragAnimation()
            dragAction.target = mParentView
            dragAction.bindTarget()
            dragAction.damping = 5f
            dragAction.setSpringParams(10f, 0.5f)
            // After a drag ends, requestLayout reruns onLayout, which moves the coordinator to the
            // top for the state getSnapTop stored.
            dragAction.endCallback = Runnable {
                requestLayout()
                requestFocus()
            }
            mDragAction = dragAction
            mDynamicAnimator.addAnimation(mSpringAction)
            mDynamicAnimator.addAnimation(mFlingAction)
            mDynamicAnimator.addAnimation(mDragAction)
            mDynamicAnimator.addUpdateListener(this, mFlingAction)
            mDynamicAnimator.addUpdateListener(this, mSpringAction)
            mDynamicAnimator.addUpdateListener(this, mDragAction)
            mDynamicAnimator.addEndListener(mSpringAction, this)
            mNeedInit = false
        }
    }

    /**
     * The next attach rebuilds the animations, since the released controller is not reused.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mNeedInit = true
        mDynamicAnimator.release()
    }

    /**
     * Every event, even one not intercepted, is added to the velocity tracker so release velocity
     * covers the whole gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mKeyboardShowing || isDragDisabled()) return false
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(ev)
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mLastY = ev.y
                mDownY = ev.y
                mRootViewYWhenDown = mParentView.y
                initialX = ev.rawX.toInt()
                initialY = ev.rawY.toInt()
                // A touch landing on the template stops any running fling or spring, so the moving
                // panel can be caught.
                if (isPointInView(mChildView, initialX, initialY)) {
                    mIsScrolling = false
                    mFlingAction.stop()
                    mSpringAction.stop()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A gesture that started outside the template is never intercepted.
                if (!isPointInView(
                        mChildView,
                        initialX,
                        initialY
                    )
                ) return false
                // Slop is measured from the down position, not from the previous move.
                if (abs(ev.y - mDownY) > mMinTouchSlop) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker!!.computeCurrentVelocity(1000, mMaximumVelocity)
                    }
                    // A drag over a scrolling child that can still scroll that way is its own;
                    // anything else moves the panel.
                    val dy = ev.y - mDownY
                    // dy > 0 is the finger moving down, which asks whether a child under the
                    // finger can still scroll up. Example: a list already at its top cannot, so
                    // the panel takes the drag.
                    val childScrolls = scrollableChildren.any {
                        isPointInView(it, initialX, initialY) && it.canScrollVertically(if (dy > 0) -1 else 1)
                    }
                    // Taking the drag makes this method return true, so the rest of the gesture
                    // goes to onTouchEvent.
                    if (!childScrolls && !mIsDragging) {
                        mDragAction.setDragOffset(ev.y, mRootViewYWhenDown)
                        mIsDragging = true
                        mIsScrolling = true
                    }
                }
            }
            // Same settle as in dispatchTouchEvent, for a release before any drag started.
            MotionEvent.ACTION_UP -> if (!mIsDragging) {
                val parentViewTop = getSnapTop(mParentView.y, mCurrentState)
                mSpringAction.setTarget(parentViewTop, parentViewTop)
            }
        }
        return mIsScrolling
    }

    private fun isDragDisabled(): Boolean = noDrag

    /**
     * Example with frame height 2000, template limits max 1200, middle 800, min 300 and no
     * navigation bar: expand 800, half 1200, collapsed 1700, hide 2000.
     */
    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parentHeight = bottom - top
        val childHeight = mChildView.height
        // The coordinator is padded at the bottom by however much taller it is than the template.
        val extraHeight = mParentView.height - childHeight
        mParentView.setPadding(0, 0, 0, extraHeight)

        if (mMaxHeight == -1) {
            mMaxHeight = mChildView.height
        }
        if (mMiddleHeight == -1) {
            mMiddleHeight = mChildView.height
        }
        if (mMinHeight == -1) {
            mMinHeight = mChildView.height
        }
        var statusBarHeight = 0
        if (needCheckNavigationHeight) {
            // navigation bar height
            statusBarHeight = AppEnvironment.navigationBarHeight(this.context)
        }
        val navigationBarHeight: Int = statusBarHeight
        mExpandTop = (parentHeight - mMaxHeight).toFloat() - navigationBarHeight
        mHalfExpandTop = (parentHeight - mMiddleHeight).toFloat() - navigationBarHeight
        mCollapsedTop = (parentHeight - mMinHeight).toFloat() - navigationBarHeight
        mHideTop = parentHeight.toFloat()
        mParentView.y = curTop
        // Lower drag bound with expand 800 and coordinator height 1200: cancellable gives 800 +
        // 2400 = 3200, otherwise 1700 + 1200 = 2900.
        val bottomBottom: Float = if (mCanCancelByDis || mCanCancelByVel) {
            mExpandTop + mParentView.height * 2
        } else {
            mCollapsedTop + mParentView.height
        }
        mDragAction.setBounds(
            RectF(
                0f,
                mExpandTop,
                mParentView.width.toFloat(),
                bottomBottom
            )
        )

        //check if child can be scrolled.
        checkScrollableChildren(mParentView)
        // Sizes are set after the bounds, on every layout, so they follow changes to the
        // coordinator size.
        mDragAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
        mSpringAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
        mFlingAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
    }

    /**
     * Handles only touches below the coordinator's top, or any touch once a drag is under way;
     * returning true keeps the rest of the gesture here.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (mKeyboardShowing || noDrag) return false
        val rootViewY = mParentView.y
        val downY = ev.y

        //the sliding should not be intercepted when the view is in the parent view range
        if (rootViewY < downY || mIsDragging) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain()
            }
            mVelocityTracker?.addMovement(ev)
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = ev.x
                    mLastY = ev.y
                    if (!mIsDragging) {
                        // Reached for a down that no child consumed; the offset uses
                        // mRootViewYWhenDown stored by onInterceptTouchEvent for the same down.
                        mDragAction.setDragOffset(ev.y, mRootViewYWhenDown)
                        mIsDragging = true
                        mIsScrolling = true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Deltas are measured from the previous event; moveTo gets the absolute y, not
                    // the delta.
                    mDeltaX = ev.x - mDownX
                    mDeltaY = ev.y - mLastY
                    mDownX = ev.x
                    mLastY = ev.y
                    mDragAction.moveTo(ev.y)
                }
                MotionEvent.ACTION_CANCEL -> computeReleaseVelocity()
                MotionEvent.ACTION_UP -> computeReleaseVelocity()
            }
        } else {
            return false
        }
        return true
    }

    /**
     * The argument is a color-state-list resource id; the drawable, with 25 dp corners, goes on
     * the coordinator, the view that moves.
     */
    fun setChildBackgroundColor(color: Int) {
        val childView = mParentView
        val colorStateList = context.resources.getColorStateList(color, null)
        val drawable = ColorStateDrawable(colorStateList)
        drawable.setCornerRadius(Dimens.dpToPx(25f))
        childView.background = drawable
    }

    //=======================================================================
    interface PanelCoordinateListener

    interface StateListener

    fun setOnStateListener(stateListener: StateListener?) {}

    companion object {
        /**
         * Same value as the default of mCurrentState.
         */
        const val STATE_DEFAULT = 0
    }
}
