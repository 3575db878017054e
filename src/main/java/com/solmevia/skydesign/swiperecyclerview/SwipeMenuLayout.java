/*
 * Lets a RecyclerView item be dragged left to reveal a menu laid out just past its right edge, in
 * NONE, ONE or TWO menu modes. onInterceptTouchEvent claims a gesture once horizontal movement
 * beats the touch slop, and onTouchEvent then scrolls the content and both menu children by the
 * same dx while adjustMenuWidth resizes menu1 and vibrates at thresholds. On release,
 * settleOnRelease snaps to closed, small-open or full-open, and full-open either parks the item
 * (menu locked) or hands it to an ItemDeleteListener. bindViewHolder must run on each rebind so
 * recycled views drop running animators and return to the closed state; touches are ignored until
 * swipeInfo is set.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.Styleables;
import com.solmevia.weather.R;

import swipe.ItemDeleteListener;
import swipe.SwipeInfo;

import anim.CurveInterpolator;
import anim.StandardInterpolator;

/**
 * A FrameLayout holding one content view and one SwipeMenuView whose shared scrollX (content
 * scrolled to positive values) is the swipe state; zero means closed.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Pixel sizes read once from dimension resources: the minimum and maximum widths of menu1, the
     * end margin beside a ONE-mode menu, and the menu container widths used when opening and on
     * rebind.
     */
    public final int menuWidth;
    public final int menuBigWidth;
    public final int menuMarginEnd;
    public final int menuOneWidth;
    public final int menuTwoWidth;
    /**
     * View ids taken from XML attributes and resolved in onFinishInflate; 0 skips the lookup.
     */
    public int contentId = 0;
    public int menuViewId = 0;
    public final OverScroller scroller;
    public FrameLayout contentView;
    public SwipeMenuView menuView;
    public final int touchSlop;
    /**
     * startX/startY hold the down point (set only in the intercept pass) for measuring the total
     * gesture; lastX/lastY hold the last point at which a scroll was applied.
     */
    public int startX;
    public int startY;
    public int lastX;
    public int lastY;
    public boolean dragging;
    public boolean swipeEnabled = true;
    public boolean deleting = false;
    public SwipeInfo swipeInfo;
    /**
     * Animators kept in fields so bindViewHolder can cancel any of them when the view is recycled.
     */
    public AnimatorSet backAnimatorSet;
    public ValueAnimator scrollBackAnimator, smallOpenAnimator, fullOpenAnimator, menuOpenAnimator;
    public ValueAnimator menuExpandAnimator, menuShrinkAnimator;
    /**
     * Set and cleared by the TWO-mode width animators' listeners so each move event does not
     * restart the same animation.
     */
    public boolean fullOpenRunning, shrinkRunning;
    /**
     * Each flag is armed while the scroll is on the far side of the full-open threshold, so
     * crossing it vibrates once per crossing rather than on every move.
     */
    public boolean hasVibratedOpen, hasVibratedClose;
    /**
     * Reused for every getLocationOnScreen call in the hit tests, avoiding an allocation per
     * touch.
     */
    public final int[] locationOnScreenBuffer = new int[2];
    public ItemDeleteListener itemDeleteListener;
    public RecyclerView.ViewHolder viewHolder;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Clickable makes the default onTouchEvent consume the down, so this layout keeps getting
        // the move and up events of the gesture.
        setClickable(true);
        // An id of 0 means not set.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.SWIPE_MENU_LAYOUT);
        contentId = array.getResourceId(R.styleable.SwipeMenuLayout_swipeContentViewId, 0);
        menuViewId = array.getResourceId(R.styleable.SwipeMenuLayout_swipeMenuViewId, 0);
        array.recycle();
        // The system touch slop decides both when a drag starts and when a release counts as a
        // tap.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.scroller = new OverScroller(getContext());
        this.menuWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_width);
        this.menuBigWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_big_width);
        this.menuMarginEnd = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_margin_end);
        this.menuOneWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_one_width);
        this.menuTwoWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_two_width);
    }

    /**
     * Full-open threshold: half the width whenever a menu exists, e.g. 1080 px wide gives 540; 0
     * in NONE mode.
     */
    private float getAutoOpenFullThreshold() {
        return
        menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE
        ?
        // 有菜单时为宽度的50%
        getWidth() * 0.50f
        : 0;
    }

    /**
     * Null when there is no menu view or the mode is NONE, so callers can scroll menus with a null
     * check alone.
     */
    private View getMenu1() {
        return menuView == null ? null : menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE ? null : menuView.getMenu1();
    }

    /**
     * Menu2 exists only in TWO mode; in any other mode this is null.
     */
    private View getMenu2() {
        return menuView == null ? null : menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.TWO ? null : menuView.getMenu2();
    }

    /**
     * Release point past which a partial drag snaps to small-open, e.g. 12% of 1080 px is 129.6
     * px.
     */
    private float getAutoSmallOpenThreshold() {
        return getWidth() * 0.12f;
    }

    private float getBackToSmallOpenThreshold() {
        // Between this width and the full-open threshold, a release settles back to small-open.
        return menuView.getSmallOpenWidth();
    }

    @Override
    public final void onFinishInflate() {
        // The ids are looked up only when a view was not already assigned, so views set directly
        // before inflation finishes are kept.
        super.onFinishInflate();
        if (menuViewId != 0 && menuView == null) {
            menuView = findViewById(menuViewId);
        }
        if (contentId != 0 && contentView == null) {
            contentView = findViewById(contentId);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // Leaves the gesture to children when there is no menu, the item is unbound or being
        // deleted, the list is still flinging, swiping is off, or the mode is NONE.
        if (menuView == null || swipeInfo == null || deleting || swipeInfo.recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING || !swipeEnabled || !(menuView.getMSwipeMenuBuilder() != null && menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE)) {
            return intercepted;
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only this pass records startX/startY, which onTouchEvent later uses to measure
                // the whole gesture.
                startX = lastX = (int) ev.getX();
                startY = lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercept once the horizontal move passes the slop and beats the vertical one:
                // slop 8, dx 12, dy 5 intercepts; dx 12, dy 15 leaves it to the list's vertical
                // scroll.
                int dx = (int) (ev.getX() - startX);
                int dy = (int) (ev.getY() - startY);
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
            case MotionEvent.ACTION_CANCEL:
                // A cancel stops any scroller fling and gives the gesture back.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return false;
            case MotionEvent.ACTION_UP:
                // 内容区域点击
                boolean isTouchContentArea = ev.getX() < getWidth() - contentView.getScrollX();
                if (isContentOpen() && isTouchContentArea) { // 展开状态点击内容区域
                    closeMenu();
                    return true;
                } else {
                    // Menu hits use raw screen x because the hit tests compare it with
                    // getLocationOnScreen.
                    if (isTouchOnMenu1(ev.getRawX())) {// 菜单1点击
                        openMenu1();
                        return true;
                    } else if (isTouchOnMenu2(ev.getRawX())) { // 菜单2点击
                        menuView.performMenuClick(menuView.getMenu2());
                        return true;
                    }
                }
                break;
            default:
                return intercepted;
        }
        // Downs and unclaimed ups are not intercepted, so children still see taps.
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content sits at the left and top padding plus its top margin, at its measured size; the
        // scroll, not the layout, moves it.
        if (contentView != null) {
            int contentWidth = contentView.getMeasuredWidthAndState();
            int contentHeight = contentView.getMeasuredHeightAndState();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            int contentLeft = getPaddingLeft();
            int contentTop = getPaddingTop() + layoutParams.topMargin;
            contentView.layout(contentLeft, contentTop, contentWidth + contentLeft, contentHeight + contentTop);
        }
        // The menu starts at this layout's own measured width, outside its bounds, and spans its
        // full height.
        if (menuView != null) {
            int menuViewWidth = menuView.getMeasuredWidthAndState();
            int layoutWidth = getMeasuredWidthAndState();
            // 菜单放在自身右侧之外，随内容滚动露出
            menuView.layout(layoutWidth, 0, menuViewWidth + layoutWidth, bottom - top);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Same guards as the intercept pass, in which case default click handling applies.
        if (menuView == null || swipeInfo == null || !swipeEnabled || !(menuView.getMSwipeMenuBuilder() != null && menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE)) {
            return super.onTouchEvent(ev);
        }
        if (deleting || swipeInfo.recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // The down is forwarded to the menu under the finger; both hit tests are false
                // while the item is closed.
                if (isTouchOnMenu1(ev.getRawX())) {
                    menuView.getMenu1().onTouchEvent(ev);
                } else if (isTouchOnMenu2(ev.getRawX())) {
                    menuView.getMenu2().onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, the opening direction.
                int dx = (int) (lastX - ev.getX());
                int dy = (int) (lastY - ev.getY());
                // lastX is updated only after a scroll is applied, so before dragging starts dx
                // grows from the down point until it crosses the slop.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                // Clamps a rightward drag so the scroll stops at exactly 0: scrollX 20 with dx -50
                // becomes dx -20.
                if (contentView.getScrollX() > 0 && contentView.getScrollX() + dx < 0) {
                    dx = -contentView.getScrollX();
                }
                // Scrolling happens only while dragging and either already open or starting from 0
                // with a leftward move, so a closed item ignores rightward drags.
                if (!((contentView.getScrollX() > 0 || (contentView.getScrollX() == 0 && dx > 0))) || !dragging) {
                    break;
                }
                // Content and both menus move by the same dx so the menus stay aligned with the
                // content edge.
                contentView.scrollBy(dx, 0);
                if (getMenu1() != null) {
                    getMenu1().scrollBy(dx, 0);
                }
                if (getMenu2() != null) {
                    getMenu2().scrollBy(dx, 0);
                }
                // byUser=true marks a user drag, which is the only case that vibrates.
                adjustMenuWidth(dx, true);
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With no scroller running, a cancelled gesture settles as a release would,
                // measured from the down point.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                } else {
                    int cancelDeltaX = (int) (startX - ev.getX());
                    int cancelDeltaY = (int) (startY - ev.getY());
                    settleOnRelease(cancelDeltaX, cancelDeltaY);
                }
                if (isTouchOnMenu1(ev.getRawX())) {
                    menuView.getMenu1().onTouchEvent(ev);
                } else if (isTouchOnMenu2(ev.getRawX())) {
                    menuView.getMenu2().onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deltas from the down point decide in settleOnRelease whether the release counts
                // as a tap.
                int deltaAtUpX = (int) (startX - ev.getX());
                int deltaAtUpY = (int) (startY - ev.getY());

                if (dragging) {
                    settleOnRelease(deltaAtUpX, deltaAtUpY);
                } else {
                    // Without a drag, a tap on menu1 slides the item further open and clicks menu1
                    // when the slide ends; a tap on menu2 clicks it at once.
                    if (isTouchOnMenu1(ev.getRawX())) { // 菜单1点击
                        openMenu1();
                        menuView.getMenu1().onTouchEvent(ev);
                        return true;
                    } else if (isTouchOnMenu2(ev.getRawX())) { // 菜单2点击
                        menuView.performMenuClick(getMenu2());
                        menuView.getMenu2().onTouchEvent(ev);
                        return true;
                    } else if (isContentOpen() && ev.getX() < getWidth() - contentView.getScrollX()) {
                        // A tap on the open content closes it, as when a child took the down.
                        closeMenu();
                    }
                }
                dragging = false;
                // 滑动过或处于展开状态时取消点击
                if (Math.abs(startX - ev.getX()) > touchSlop || Math.abs(startY - ev.getY()) > touchSlop || isContentOpen()) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 内容区域是否已展开
     */
    public final boolean isContentOpen() {
        // Open means scrolled to a positive value; a null content view counts as closed.
        return contentView != null && contentView.getScrollX() > 0;
    }

    /**
     * 菜单一是否被点击
     */
    public final boolean isTouchOnMenu1(float x) {
        boolean isTouchOn = false;
        // Only an open item can hit a menu; menu1's on-screen span is shifted by its own scroll,
        // so with left 1080 and scroll 300 a raw x from 780 to 780 + width hits it.
        if (menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE && isContentOpen()) {
            getMenu1().getLocationOnScreen(locationOnScreenBuffer);
            if (x >= locationOnScreenBuffer[0] - getMenu1().getScrollX() && x <= locationOnScreenBuffer[0] - getMenu1().getScrollX() + getMenu1().getWidth()) {
                isTouchOn = true;
            }
        }
        return isTouchOn;
    }

    /**
     * 菜单二是否被点击
     */
    public final boolean isTouchOnMenu2(float x) {
        boolean isTouchOn = false;
        // Same hit test for menu2, only in TWO mode.
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.TWO && isContentOpen()) {
            getMenu2().getLocationOnScreen(locationOnScreenBuffer);
            if (x >= locationOnScreenBuffer[0] - getMenu2().getScrollX() && x <= locationOnScreenBuffer[0] - getMenu2().getScrollX() + getMenu2().getWidth()) {
                isTouchOn = true;
            }
        }
        return isTouchOn;
    }

    public final void adjustMenuWidth(int dx, boolean byUser) {
        // NONE mode has no menu to resize.
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        // Half the width, the TWO-mode point where menu1 switches between its small and big
        // widths.
        int halfOfWidth = (int) (getWidth() * 0.5f);
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
            // Arms the open vibration below the threshold and the close vibration above it; with
            // threshold 540, a drag from 500 to 560 vibrates once on reaching 560.
            if (contentView.getScrollX() < getAutoOpenFullThreshold()) {
                hasVibratedOpen = true;
            }
            if (contentView.getScrollX() > getAutoOpenFullThreshold()) {
                hasVibratedClose = true;
            }
            // Vibrates only for user drags (byUser), then disarms until the scroll crosses back.
            if (contentView.getScrollX() >= getAutoOpenFullThreshold() && hasVibratedOpen && byUser) { //置顶菜单震动
                swipeInfo.vibrator.vibrate(swipeInfo.vibrationEffect);
                hasVibratedOpen = false;
            }
            if (contentView.getScrollX() <= getAutoOpenFullThreshold() && hasVibratedClose && byUser) { //置顶菜单震动
                swipeInfo.vibrator.vibrate(swipeInfo.vibrationEffect);
                hasVibratedClose = false;
            }
            // No resize while the scroll is within menuOneWidth with menu1 already at its minimum,
            // or past menuMarginEnd + menuBigWidth with it already at its maximum.
            if (contentView.getScrollX() <= menuOneWidth && getMenu1().getWidth() == menuWidth) {
                // ContentView的滚动距离未超过最小范围且菜单为最小宽度，无需调整
            } else if (contentView.getScrollX() > menuMarginEnd + menuBigWidth && getMenu1().getWidth() == menuBigWidth) {
                // ContentView的滚动距离超过最大范围且菜单已是最大宽度，无需调整
            } else {
                // menu1 grows or shrinks with the drag, clamped to menuWidth..menuBigWidth: with
                // 200..400, width 250 and dx 30 gives 280, while dx 200 gives 450, clamped to 400.
                int newWidth = getMenu1().getWidth() + dx;
                if (newWidth > menuBigWidth) {
                    newWidth = menuBigWidth;
                } else if (newWidth < menuWidth) {
                    newWidth = menuWidth;
                }
                getMenu1().getLayoutParams().width = newWidth;
                // 置顶ONE菜单margin
                menuView.getLayoutParams().width = newWidth + menuMarginEnd;
                getMenu1().requestLayout();
            }
        } else {
            if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.TWO) {
                // TWO mode does not follow the finger; crossing half the width animates menu1 to
                // menuBigWidth, and dropping back animates it to menuWidth.
                if (contentView.getScrollX() >= halfOfWidth && getMenu1().getWidth() < menuBigWidth) {
                    if (getMenu1() == null || fullOpenRunning || getMenu1().getWidth() == menuBigWidth) {
                        return;
                    }
                    // A running shrink is cancelled so the two width animators never write menu1's
                    // width at the same time.
                    if (shrinkRunning) {
                        menuShrinkAnimator.cancel();
                    }
                    menuExpandAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), menuBigWidth);
                    menuExpandAnimator.addUpdateListener(animation -> {
                        int width = (int) animation.getAnimatedValue();
                        // Stops early if menu1 disappears, e.g. after the menu mode changes.
                        if (getMenu1() == null) {
                            menuExpandAnimator.cancel();
                        }
                        if (getMenu1() != null) {
                            getMenu1().getLayoutParams().width = width;
                            getMenu1().requestLayout();
                        }
                    });
                    menuExpandAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {
                            fullOpenRunning = true;
                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            fullOpenRunning = false;
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {
                            fullOpenRunning = false;
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {

                        }
                    });
                    // Cubic curve with a control point above 1 overshoots the target width briefly
                    // before settling, over 350 ms.
                    menuExpandAnimator.setInterpolator(new PathInterpolator(0.39f, 1.32f, 0.2f, 1f));
                    menuExpandAnimator.setDuration(350L);
                    menuExpandAnimator.start();
                    if (byUser) {
                        swipeInfo.vibrator.vibrate(swipeInfo.vibrationEffect);
                    }
                } else if (contentView.getScrollX() <= halfOfWidth && getMenu1().getWidth() > menuWidth) {
                    if (getMenu1() == null || shrinkRunning) {
                        return;
                    }
                    // A running expand is cancelled first for the same reason as above.
                    if (fullOpenRunning) {
                        menuExpandAnimator.cancel();
                    }
                    menuShrinkAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), menuWidth);
                    menuShrinkAnimator.addUpdateListener(animation -> {
                        // This local menuWidth is the animated value and hides the field of the
                        // same name.
                        int menuWidth = (int) animation.getAnimatedValue();
                        getMenu1().getLayoutParams().width = menuWidth;
                        getMenu1().requestLayout();
                    });
                    menuShrinkAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {
                            shrinkRunning = true;
                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            shrinkRunning = false;
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {
                            shrinkRunning = false;
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {

                        }
                    });
                    menuShrinkAnimator.setInterpolator(new PathInterpolator(0.39f, 1.32f, 0.2f, 1f));
                    menuShrinkAnimator.setDuration(350L);
                    menuShrinkAnimator.start();
                    if (byUser) {
                        swipeInfo.vibrator.vibrate(swipeInfo.vibrationEffect);
                    }
                }
            }
        }
    }

    /**
     * Animates scrollX back to 0. Each update applies only the difference from the current scroll
     * so the content and both menus move together. byUser=false keeps this from vibrating.
     */
    public final void closeMenu() {
        // Clears deleting so a row that was being deleted accepts touches again.
        deleting = false;
        scrollBackAnimator = ValueAnimator.ofInt(contentView.getScrollX(), 0);
        scrollBackAnimator.setInterpolator(new StandardInterpolator());
        scrollBackAnimator.addUpdateListener(animation -> {
            // Each frame applies the difference from the current scroll, so the animation still
            // ends at 0 if something else scrolled the content meanwhile.
            int dx = (int) animation.getAnimatedValue() - contentView.getScrollX();
            contentView.scrollBy(dx, 0);
            // On the way back in ONE mode this shrinks menu1 toward its minimum width as the
            // scroll falls.
            adjustMenuWidth(dx, false);
            if (getMenu1() != null) {
                getMenu1().scrollBy(dx, 0);
            }
            if (getMenu2() != null) {
                getMenu2().scrollBy(dx, 0);
            }
        });
        scrollBackAnimator.setDuration(350);
        scrollBackAnimator.start();
    }

    /**
     * 展开抽屉菜单
     */
    public final void openMenu1() {
        int duration;
        int end;

        // Locked stops the content where menu1 is centred in the free space: 1080 px wide with
        // menuBigWidth 400 gives 540 + 200 = 740; unlocked slides it past the far edge to width +
        // menuTwoWidth.
        if (menuView.getMSwipeMenuBuilder().menuLocked) {
            duration = 250;
            int halfOfWidth = (int) (getWidth() * 0.5f);
            end = halfOfWidth + (menuBigWidth / 2);
        } else {
            duration = 350;
            end = getWidth() + menuTwoWidth;
        }
        // Kept in menuOpenAnimator so bindViewHolder can cancel it, which also stops the pending
        // menu1 click.
        ValueAnimator animator = menuOpenAnimator = ValueAnimator.ofInt(contentView.getScrollX(), end);
        animator.addUpdateListener(animation -> {
            int dx = (int) animation.getAnimatedValue() - contentView.getScrollX();
            contentView.scrollBy(dx, 0);
            adjustMenuWidth(dx, false);
            if (getMenu1() != null) {
                getMenu1().scrollBy(dx, 0);
            }
            if (getMenu2() != null) {
                getMenu2().scrollBy(dx, 0);
            }
        });
        // The click on menu1 fires only when the slide ends, not on cancel (as a rebind does). The
        // listener removes itself so a restarted animator doesn't click twice.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animator.removeListener(this);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                animator.removeListener(this);
                View view = getMenu1();
                if (view != null) {
                   menuView.performMenuClick(view);
                }
            }
        });
        animator.setInterpolator(new StandardInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, SwipeInfo swipeInfo) {
        // Resets a recycled view: a new binding never starts in deleting state.
        deleting = false;
        this.viewHolder = viewHolder;
        this.swipeInfo = swipeInfo;
        // Every animator is cancelled before the scroll is reset, so no running update listener
        // moves the views again afterwards.
        if (backAnimatorSet != null) {
            backAnimatorSet.cancel();
        }
        if (fullOpenAnimator != null) {
            fullOpenAnimator.cancel();
        }
        if (scrollBackAnimator != null) {
            scrollBackAnimator.cancel();
        }
        if (smallOpenAnimator != null) {
            smallOpenAnimator.cancel();
        }
        if (menuOpenAnimator != null) {
            menuOpenAnimator.cancel();
        }
        if (menuExpandAnimator != null) {
            menuExpandAnimator.cancel();
        }
        if (menuShrinkAnimator != null) {
            menuShrinkAnimator.cancel();
        }
        // Scrolls the content back to 0 directly, without animation.
        if (contentView != null && isContentOpen()) {
            contentView.scrollBy(0 - contentView.getScrollX(), 0);
        }
        if (getMenu1() != null) {
            // menu1 returns to its minimum width; the container becomes margin plus menu1 in ONE
            // mode, otherwise menuTwoWidth.
            getMenu1().getLayoutParams().width = menuWidth;
            if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
                menuView.getLayoutParams().width = menuMarginEnd + menuWidth;
            } else {
                menuView.getLayoutParams().width = menuTwoWidth;
            }
            getMenu1().requestLayout();
            // Menu scrolls are reset to 0 so they match the closed content again.
            getMenu1().scrollBy(0 - getMenu1().getScrollX(), 0);
        }
        if (getMenu2() != null) {
            getMenu2().scrollBy(0 - getMenu2().getScrollX(), 0);
        }
    }

    /**
     * Moves menu1 and menu2 (not the content) to the animator's scroll value, by the difference
     * from each menu's own scroll.
     */
    public static void scrollMenusOnly(SwipeMenuLayout layout, ValueAnimator animator) {
        // Sets each menu to the animated value as an absolute scroll: value 300 with menu1 at 250
        // scrolls it by 50.
        int value = (int) animator.getAnimatedValue();
        View menu1 = layout.getMenu1();
        if (menu1 != null) {
            menu1.scrollBy(value - menu1.getScrollX(), 0);
        }
        View menu2 = layout.getMenu2();
        if (menu2 != null) {
            menu2.scrollBy(value - menu2.getScrollX(), 0);
        }
    }

    public void setOnItemDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

    public final void animateFullOpen() {
        // Locked items park at the same 740-style position as openMenu1, without resizing menu1;
        // the listener does nothing.
        if (menuView.getMSwipeMenuBuilder().menuLocked) {
            if (fullOpenAnimator != null) {
                fullOpenAnimator.cancel();
            }
            int halfOfWidth = (int) (getWidth() * 0.5f);
            fullOpenAnimator = ValueAnimator.ofInt(contentView.getScrollX(), halfOfWidth + (menuBigWidth / 2));
            fullOpenAnimator.addUpdateListener(animation -> {
                int dx = (int) animation.getAnimatedValue() - contentView.getScrollX();
                contentView.scrollBy(dx, 0);
                if (getMenu1() != null) {
                    getMenu1().scrollBy(dx, 0);
                }
                if (getMenu2() != null) {
                    getMenu2().scrollBy(dx, 0);
                }
            });
            fullOpenAnimator.setInterpolator(new StandardInterpolator());
            fullOpenAnimator.setDuration(350);
            fullOpenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
            fullOpenAnimator.start();
        } else {
            // Unlocked items are handed to the delete listener; a holder with NO_POSITION is no
            // longer tied to an adapter item and is skipped.
            if (itemDeleteListener != null && viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                // deleting blocks all touch handling until closeMenu or bindViewHolder clears it.
                deleting = true;
                itemDeleteListener.onItemDelete(this, viewHolder.getBindingAdapterPosition(), menuView.getMSwipeMenuBuilder().menuLocked);
            }
        }
    }

    public final void settleOnRelease(int dx, int dy) {
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        // Release cases with width 1080 and small-open width 300: 100 closes, 200 snaps to 300,
        // 400 settles back to 300, and 600 goes to full open.
        int contentScrollX = Math.abs(contentView.getScrollX());
        // A partial drag between the 12% threshold and the small-open width finishes opening to
        // small-open.
        if (contentScrollX > getAutoSmallOpenThreshold() && contentScrollX < menuView.getSmallOpenWidth()) {
            smallOpenAnimator = ValueAnimator.ofInt(contentView.getScrollX(), menuView.getSmallOpenWidth());
            smallOpenAnimator.setInterpolator(new CurveInterpolator(0));
            smallOpenAnimator.addUpdateListener(animation -> {
                int dx1 = (int) animation.getAnimatedValue() - contentView.getScrollX();
                contentView.scrollBy(dx1, 0);
                if (getMenu1() != null) {
                    getMenu1().scrollBy(dx1, 0);
                }
                if (getMenu2() != null) {
                    getMenu2().scrollBy(dx1, 0);
                }
            });
            smallOpenAnimator.setDuration(350);
            smallOpenAnimator.start();
        } else if (contentScrollX >= getAutoOpenFullThreshold()) {
            // A release within the slop on both axes counts as a tap: an open item closes.
            if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                if (isContentOpen()) { //展开状态，直接关闭菜单
                    closeMenu();
                } else {  //未展开且未滑动，直接展开置顶
                    animateFullOpen();
                }
            } else {
                // A real drag past half the width opens fully when the scroll is at least the
                // small-open width, otherwise the item closes.
                if (contentView.getScrollX() >= menuView.getSmallOpenWidth()) {
                    animateFullOpen();
                } else {
                    closeMenu();
                }
            }
        } else if (contentScrollX > getBackToSmallOpenThreshold() && contentScrollX < getAutoOpenFullThreshold()) {
            // Between small-open and half the width the content settles back to small-open; in ONE
            // mode menu1 shrinks to menuWidth in the same set, keeping the end margin.
            backAnimatorSet = new AnimatorSet();
            backAnimatorSet.setInterpolator(new StandardInterpolator());
            ValueAnimator contentAnimator = ValueAnimator.ofInt(contentView.getScrollX(), menuView.getSmallOpenWidth());
            contentAnimator.addUpdateListener(animation -> {
                int dx1 = (int) animation.getAnimatedValue() - contentView.getScrollX();
                contentView.scrollBy(dx1, 0);
                if (getMenu1() != null) {
                    getMenu1().scrollBy(dx1, 0);
                }
                if (getMenu2() != null) {
                    getMenu2().scrollBy(dx1, 0);
                }
            });
            if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
                ValueAnimator menuAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), menuWidth);
                menuAnimator.addUpdateListener(animation -> {
                    int menuWidth = (int) animation.getAnimatedValue();
                    getMenu1().getLayoutParams().width = menuWidth;

                    menuView.getLayoutParams().width = menuWidth + this.menuMarginEnd;
                    getMenu1().requestLayout();
                });
                backAnimatorSet.playTogether(contentAnimator, menuAnimator);
            } else {
                backAnimatorSet.playTogether(contentAnimator);
            }
            // The set's 350 ms duration applies to every child animator, so content and menu
            // finish together.
            backAnimatorSet.setDuration(350);
            backAnimatorSet.start();
        } else {
            // Anything else, such as a scroll under the 12% threshold, closes the item.
            closeMenu();
        }
    }
}
